// Stand-in for the Baidu SDK's ReverseGeoCodeResult (geocoding is a server that can't be had here): the places near a point and the nearest one's address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	List<PoiInfo> poiList;
	String address;

	public List<PoiInfo> getPoiList() {
		return poiList;
	}

	public String getAddress() {
		return address;
	}
}
