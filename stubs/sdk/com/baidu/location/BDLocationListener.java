// Stand-in for the Baidu SDK's BDLocationListener (the location device can't be had here): hears fixes.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
