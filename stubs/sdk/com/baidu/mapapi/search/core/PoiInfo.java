// Stand-in for the Baidu SDK's PoiInfo (place search is a server that can't be had here): one place of places.tsv.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public enum POITYPE {
		POINT, BUS_LINE, SUBWAY_LINE
	}

	public String name;
	public String address;
	public String city;
	public LatLng location;
	public POITYPE type;
}
