// Stand-in for the Baidu SDK's MapStatusUpdate (the map renderer can't be had here): a new centre and/or zoom to apply to a status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final LatLng target;
	private final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus s) {
		return new MapStatus(target != null ? target : s.target,
				Float.isNaN(zoom) ? s.zoom : Math.max(3f, Math.min(21f, zoom)));
	}
}
