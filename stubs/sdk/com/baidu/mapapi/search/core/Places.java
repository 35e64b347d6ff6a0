// Stand-in for the Baidu SDK's place data (a server that can't be had here): reads places.tsv beside it, finds places near a point and posts answers to the main thread.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
	private static List<PoiInfo> all;

	public static synchronized List<PoiInfo> all() {
		if (all == null) {
			List<PoiInfo> l = new ArrayList<PoiInfo>();
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(
						Places.class.getResourceAsStream("/com/baidu/mapapi/places.tsv"), "UTF-8"));
				for (String s; (s = r.readLine()) != null;) {
					String[] f = s.split("\t");
					if (s.startsWith("#") || f.length < 6)
						continue;
					PoiInfo p = new PoiInfo();
					p.name = f[0];
					p.address = f[1];
					p.city = f[2];
					p.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
					p.type = PoiInfo.POITYPE.valueOf(f[5]);
					l.add(p);
				}
				r.close();
			} catch (Exception e) {
				throw new IllegalStateException("places.tsv", e);
			}
			all = l;
		}
		return all;
	}

	/** Places (not lines) within max metres of ll, nearest first. */
	public static List<PoiInfo> near(final LatLng ll, double max) {
		List<PoiInfo> l = new ArrayList<PoiInfo>();
		if (ll == null)
			return l;
		for (PoiInfo p : all())
			if (p.type == PoiInfo.POITYPE.POINT && metres(ll, p.location) <= max)
				l.add(p);
		Collections.sort(l, new Comparator<PoiInfo>() {
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(metres(ll, a.location), metres(ll, b.location));
			}
		});
		return l;
	}

	public static double metres(LatLng a, LatLng b) {
		double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
		double dp = p2 - p1, dl = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 12742000 * Math.asin(Math.sqrt(h));
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
