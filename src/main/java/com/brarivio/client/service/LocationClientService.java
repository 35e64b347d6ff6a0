/*
 * Wraps a Baidu LocationClient for one-shot positioning. initLocation creates and configures the
 * client, start or requestLocation asks for a fix, and the inner listener stops the client on the
 * first result. It then stores the fix in shared app state and in LocationService before calling
 * the caller's callback. initLocation must come first, since the other methods use the client it
 * creates.
 */
package com.brarivio.client.service;

import android.content.Context;

import com.brarivio.client.application.ApplicationExt;
import com.brarivio.client.getsetDate.SetData;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationClientService {

	public MyLocationListenner myListener = new MyLocationListenner();
	Context context;
	LocationClient lc;
	OnLocationResultListener mOnLocationResultListener;

	public LocationClientService(Context context,
			OnLocationResultListener mOnLocationResultListener) {
		this.context = context;
		this.mOnLocationResultListener = mOnLocationResultListener;
	}

	public interface OnLocationResultListener {
		public abstract void onLocationSuccessful(BDLocation location);
	}

	public void initLocation() {
		lc = new LocationClient(context);
		lc.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll returns latitude and longitude in Baidu's own coordinate system, and these are
		// the values LocationService stores.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		// Needed because the listener passes getLocationDescribe to LocationService.setAdress.
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);

		lc.setLocOption(option);

	}

	public void requestLocation() {
		lc.requestLocation();
	}

	public void start() {
		lc.start();
	}

	public void stop() {
		lc.stop();
		// Once the listener is unregistered, a later start delivers nothing until initLocation
		// runs again.
		lc.unRegisterLocationListener(myListener);
	}

	// 百度定位 回调函数
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Stopping on the first fix means each start delivers a single result.
			lc.stop();
			SetData.setCity(context, location.getCity());
			ApplicationExt.getInstance().location = location;
			LocationService.setCurrentLatitude(location.getLatitude());
			LocationService.setCurrentLongitude(location.getLongitude());
			LocationService.setAdress(location.getLocationDescribe());
			// The callback runs last, so it can already read the stored city and coordinates.
			mOnLocationResultListener.onLocationSuccessful(location);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

}
