// Stand-in for the map SDK's MKGeocoderAddressComponent: the parts of an address.
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {

	public String city;
	public String district;
	public String street;
	public String streetNumber;
}
