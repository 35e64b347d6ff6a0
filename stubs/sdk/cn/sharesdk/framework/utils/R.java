// Stand-in for ShareSDK's resource helper: the share cache is the app's cache folder.
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {
	public static String getCachePath(Context context, String category) {
		File dir = category == null ? context.getCacheDir() : new File(context.getCacheDir(), category);
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}
}
