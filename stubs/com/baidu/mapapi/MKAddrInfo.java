// Stand-in for the map SDK's MKAddrInfo: a reverse geocode result.
package com.baidu.mapapi;

public class MKAddrInfo {

	public MKGeocoderAddressComponent addressComponents;
}
