// Stand-in for the Baidu SDK's initializer (its key check needs a server that can't be had here): holds the two broadcast actions, initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "com.baidu.mapapi.action.PERMISSION_CHECK_ERROR";
	public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "com.baidu.mapapi.action.NETWORK_ERROR";

	public static void initialize(Context context) {
	}
}
