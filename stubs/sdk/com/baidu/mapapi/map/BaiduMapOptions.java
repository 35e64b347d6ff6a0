// Stand-in for the Baidu SDK's BaiduMapOptions (the map renderer can't be had here): keeps the starting status; the controls it would hide are never drawn.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	MapStatus mapStatus;

	public BaiduMapOptions mapStatus(MapStatus s) {
		mapStatus = s;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean b) {
		return this;
	}

	public BaiduMapOptions overlookingGesturesEnabled(boolean b) {
		return this;
	}

	public BaiduMapOptions rotateGesturesEnabled(boolean b) {
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean b) {
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean b) {
		return this;
	}
}
