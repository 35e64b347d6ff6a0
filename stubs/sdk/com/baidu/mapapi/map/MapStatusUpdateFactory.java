// Stand-in for the Baidu SDK's MapStatusUpdateFactory (the map renderer can't be had here): makes centre and zoom updates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, Float.NaN);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}

	public static MapStatusUpdate newMapStatus(MapStatus s) {
		return new MapStatusUpdate(s.target, s.zoom);
	}
}
