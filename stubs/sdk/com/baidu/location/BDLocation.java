// Stand-in for the Baidu SDK's BDLocation (the location device can't be had here): a fix with the city and name of the nearest place.
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	String city;
	String locationDescribe;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}
}
