package com.brarivio.client.service;

import android.widget.Button;
import android.widget.TextView;

import com.brarivio.client.application.ApplicationExt;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 类名：LocationService 功能：获取系统的位置服务
 */
public class LocationService {
	/**
	 * 待定 is the marker for no address yet; getadress starts a reverse geocode only while it is
	 * still this value.
	 */
	private static String adress = "待定";
	/**
	 * Boxed so null can mean never set; the getters then fall back to the application location,
	 * and to 0 when that is absent too.
	 */
	private static Double Lat = null;
	private static Double Lng = null;
	private static TextView tv = null;
	private static Button btn = null;
	private static GeoCoder mSearch;

	public static void setAdress(String ad) {
		// No address (a failed lookup or a fix without a description) keeps the 待定 marker.
		adress = ad == null ? "待定" : ad;
	}

	/**
	 * True only when ApplicationExt holds a location, ignoring values set through
	 * setCurrentLatitude.
	 */
	public static boolean hasLocation() {
		System.out.println("1");
		if (ApplicationExt.getInstance().getCurrentLocation() != null) {
			return true;
		} else {

			return false;
		}
	}

	public static double getCurrentLatitude() {
		if (Lat == null) {
			if (ApplicationExt.getInstance().getCurrentLocation() != null) {
				return ApplicationExt.getInstance().getCurrentLocation()
						.getLatitude();
			} else
				return 0;
		} else
			return Lat;
	}

	public static void setCurrentLatitude(double lat) {

		Lat = lat;
	}

	public static double getCurrentLongitude() {
		if (Lng == null) {
			if (ApplicationExt.getInstance().getCurrentLocation() != null) {
				return ApplicationExt.getInstance().getCurrentLocation()
						.getLongitude();
			} else
				return 0;
		} else
			return Lng;
	}

	public static void setCurrentLongitude(double lng) {

		Lng = lng;
	}

	public static String getCurrentCity() {
		String city;
		if (ApplicationExt.getInstance().getCurrentLocation() != null) {
			System.out.println("getCurrentCity.....1");
			city = ApplicationExt.getInstance().getCurrentLocation()
					.getCity();
		} else {
			System.out.println("getCurrentCity.....2");
			// Fixed fallback city used whenever no location is stored.
			city = "天津市";
		}
		return city;
	}

	public static String getAdress() {

		return adress;
	}

	public static void getadress(final double latitude,
			final double longitude, final TextView tView) {

		if (adress.equals("待定")) {
			try {
				if (mSearch != null) {
					mSearch.destroy();
				}
				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(listener);
				// Kept in a static field until the result arrives; a later call replaces it, and
				// only the latest view gets the result.
				tv = tView;
				LatLng ptCenter = new LatLng(latitude,
						longitude);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			tView.setText(adress);
		}
	}

	public static void getadress(final double latitude,
			final double longitude, final Button mbtn) {

		if (adress.equals("待定")) {
			try {
				if (mSearch != null) {
					mSearch.destroy();
				}
				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(listener);
				LocationService.btn = mbtn;
				LatLng ptCenter = new LatLng(latitude,
						longitude);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mbtn.setText(adress);
		}
	}

	static OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {

			// Writes the result to both the stored TextView and Button, so a view set by an
			// earlier call that is still waiting is also updated.
			setAdress(res.getAddress());
			if (tv != null) {
				tv.setText(adress);
			}
			if (btn != null) {
				btn.setText(adress);
			}
			// The views are let go once they have the result, so they don't outlive their screen.
			tv = null;
			btn = null;
			System.out.println("res.strAddr：" + adress);
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult res) {

		}
	};
	private String city = null;

}
