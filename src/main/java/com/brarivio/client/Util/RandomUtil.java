/*
 * Static helpers that return the stored login string, the service phone number from resources and
 * the app's version name. They also compute the great-circle distance between two coordinates in
 * kilometres and turn a count of seconds into hours, minutes and seconds.
 */
package com.brarivio.client.Util;

import android.content.Context;

import com.brarivio.client.R;
import com.brarivio.client.getsetDate.GetData;

public class RandomUtil {

	/**
	 * Equatorial radius; the distance result scales linearly with it.
	 */
	private static final double EARTH_RADIUS = 6378.137; // 公里

	// 登录信息 "手机号,客户id,..."，未登录时为 ""
	public static String massge(Context context) {
		return GetData.getMyMessage(context);
	}

	// 客服电话
	public static String phone(Context context) {
		return context.getString(R.string.phone);
	}

	public static String getVersion(Context context) {
		try {
			// Any failure of the package lookup gives an empty string instead.
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	// 两点间的球面距离，单位公里
	public static double GetDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula, where s is the central angle in radians; two points on the equator
		// one degree of longitude apart give a = 0, b ≈ 0.017453 and s ≈ 0.017453, so about 111.32
		// km.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	// 秒数转为 "x小时x分x秒"
	public static String formatSecond(Double second) {
		// Fractions are cut off, not rounded: 3725.9 becomes 3725, which is 1 hour, 2 minutes and
		// 5 seconds.
		long s = second.longValue();
		long hours = s / 3600;
		long minutes = s % 3600 / 60;
		long seconds = s % 60;
		// Only leading zero units are left out and inner ones are kept: 3605 gives 1小时0分5秒, 65
		// gives 1分5秒 and 5 gives 5秒.
		if (hours > 0) {
			return hours + "小时" + minutes + "分" + seconds + "秒";
		}
		if (minutes > 0) {
			return minutes + "分" + seconds + "秒";
		}
		return seconds + "秒";
	}
}
