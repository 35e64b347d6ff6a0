// Stand-in for ShareSDK (social sharing service that can't be had here): initialisation does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
