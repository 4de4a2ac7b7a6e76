// Stand-in for the map SDK's MKSearch: reverse geocoding hands on to android.location.Geocoder.
package com.baidu.mapapi;

import android.location.Address;
import android.os.AsyncTask;

import java.util.List;

public class MKSearch {

	/** Error code when no address is found or the Geocoder fails. */
	private static final int ERROR_RESULT_NOT_FOUND = 100;

	private BMapManager mManager;
	private MKSearchListener mListener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mManager = manager;
		mListener = listener;
		return true;
	}

	/** Looks the point up off the main thread; the listener hears back on the main thread. */
	public int reverseGeocode(GeoPoint point) {
		new ReverseGeocodeTask(point).execute();
		return 0;
	}

	private class ReverseGeocodeTask extends AsyncTask<Void, Void, Address> {
		private GeoPoint mPoint;

		ReverseGeocodeTask(GeoPoint point) {
			mPoint = point;
		}

		@Override
		protected Address doInBackground(Void... params) {
			try {
				List<Address> list = mManager.mGeocoder.getFromLocation(
						mPoint.getLatitudeE6() / 1E6, mPoint.getLongitudeE6() / 1E6, 1);
				return list == null || list.isEmpty() ? null : list.get(0);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Address address) {
			if (address == null) {
				mListener.onGetAddrResult(null, ERROR_RESULT_NOT_FOUND);
				return;
			}
			MKGeocoderAddressComponent component = new MKGeocoderAddressComponent();
			component.city = address.getLocality();
			component.district = address.getSubLocality();
			component.street = address.getThoroughfare();
			component.streetNumber = address.getSubThoroughfare();
			MKAddrInfo info = new MKAddrInfo();
			info.addressComponents = component;
			mListener.onGetAddrResult(info, 0);
		}
	}
}
