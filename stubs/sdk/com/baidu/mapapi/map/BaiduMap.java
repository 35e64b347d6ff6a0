// Stand-in for the Baidu SDK's BaiduMap (the map renderer can't be had here): keeps the map status and markers and tells the listeners of changes; draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private MapStatus status = new MapStatus(null, 12f);
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMapLoadedCallback loadedCallback;
	OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener changeListener;
	boolean destroyed;

	BaiduMap(MapStatus start) {
		if (start != null)
			status = MapStatusUpdateFactory.newMapStatus(start).applyTo(status);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** Applies the update; a real change is told to the status-change listener. */
	public void setMapStatus(MapStatusUpdate u) {
		MapStatus s = u.applyTo(status);
		LatLng a = s.target, b = status.target;
		boolean same = a == b || a != null && b != null && a.latitude == b.latitude && a.longitude == b.longitude;
		if (same && s.zoom == status.zoom)
			return;
		status = s;
		OnMapStatusChangeListener l = changeListener;
		if (l != null) {
			l.onMapStatusChangeStart(s);
			l.onMapStatusChange(s);
			l.onMapStatusChangeFinish(s);
		}
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		changeListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback c) {
		loadedCallback = c;
	}

	public Marker addOverlay(OverlayOptions o) {
		Marker m = o.make();
		markers.add(m);
		return m;
	}

	public void clear() {
		markers.clear();
	}

	/**
	 * Empty here, unlike the Baidu SDK, where enabling it turns on the layer that shows the
	 * device's location on the map.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	void laidOut() {
		Places.post(new Runnable() {
			public void run() {
				if (!destroyed && loadedCallback != null)
					loadedCallback.onMapLoaded();
			}
		});
	}
}
