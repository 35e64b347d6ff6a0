// Stand-in for the Baidu SDK's LocationClient (the location device can't be had here): reads the position from Android's LocationManager (the last known one, else the next one it reports) and delivers it on the main thread, named after the nearest place of places.tsv.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final LocationListener updates = new LocationListener() {
		public void onLocationChanged(Location l) {
			requestLocation();
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void unRegisterLocationListener(BDLocationListener l) {
		listeners.remove(l);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
		manager().removeUpdates(updates);
	}

	private LocationManager manager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Delivers a fix later on the main thread while the client is started; with no position known yet, waits for the device's next one. */
	public void requestLocation() {
		Places.post(new Runnable() {
			public void run() {
				if (!started)
					return;
				BDLocation fix = fix();
				if (fix == null) {
					manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, updates, Looper.getMainLooper());
					return;
				}
				manager().removeUpdates(updates);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(fix);
			}
		});
	}

	private BDLocation fix() {
		LocationManager lm = manager();
		Location best = null;
		try {
			for (String p : lm.getAllProviders()) {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		} catch (SecurityException e) {
			return null;
		}
		if (best == null)
			return null;
		BDLocation b = new BDLocation();
		b.latitude = best.getLatitude();
		b.longitude = best.getLongitude();
		List<PoiInfo> near = Places.near(new LatLng(b.latitude, b.longitude), Double.MAX_VALUE);
		if (!near.isEmpty()) {
			if (option.needAddress)
				b.city = near.get(0).city;
			if (option.needDescribe)
				b.locationDescribe = near.get(0).name;
		}
		return b;
	}
}
