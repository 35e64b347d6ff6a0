// Stand-in for the Baidu SDK's OverlayOptions (the map renderer can't be had here): what an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Marker make();
}
