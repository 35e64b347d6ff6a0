/*
 * Sets up process-wide services when the app process starts. onCreate initializes the Baidu map
 * SDK, stores a device UUID the first time, starts a LocationClientService, configures AQuery's
 * disk cache and bitmap limits, and registers a receiver that logs SDK key-check and network-error
 * broadcasts. Other code reaches the instance through the static application field, so getInstance
 * returns null until onCreate has run. onLowMemory empties the AQuery bitmap cache.
 */
package com.brarivio.client.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

import com.brarivio.client.getsetDate.GetData;
import com.brarivio.client.getsetDate.SetData;
import com.brarivio.client.service.LocationClientService;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;

import java.io.File;
import java.util.UUID;

public class ApplicationExt extends Application {

	/**
	 * Assigned in onCreate and never cleared here, so it holds the running Application once
	 * startup has passed that point.
	 */
	public static ApplicationExt application = null;

	public static ApplicationExt getInstance() {
		return application;
	}

	private static final String LTAG = "Application";
	public boolean m_bKeyRight = true;

	LocationClientService locationClient;
	public BDLocation location = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// The SDK is initialized first, before the location client is created in
		// initMapAndLocation.
		SDKInitializer.initialize(this);
		application = this;
		// 设备 id：别名与下单都用 手机号 + UUID
		if (GetData.getUUID(this).equals("")) {
			// An empty stored value means no id yet; a random UUID is generated once and saved, so
			// later launches reuse the same id.
			SetData.setUUID(this, UUID.randomUUID().toString());
		}

		// 启动百度定位
		initMapAndLocation();
		// 初始化Aquery缓存
		initAquery();

		// The filter lists only these two SDK actions, so SDKReceiver sees nothing else.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR); // key验证未通过
		iFilter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR); // 网络错误
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
	}

	public void initAquery() {
		File ext = Environment.getExternalStorageDirectory();
		// The cache goes to QuNa/cache/ under the external storage root.
		File cacheDir = new File(ext + File.separator + "QuNa"
				+ File.separator + "cache" + File.separator);
		AQUtility.setCacheDir(cacheDir);

		// 最大并行网络任务数
		AjaxCallback.setNetworkLimit(8);
		// 图片内存缓存限制
		BitmapAjaxCallback.setIconCacheLimit(20);
		BitmapAjaxCallback.setCacheLimit(40);
		// 像素限制:图片宽*高
		BitmapAjaxCallback.setPixelLimit(400 * 400);
		BitmapAjaxCallback.setMaxPixelLimit(2000000);
	}

	public void initMapAndLocation() {
		locationClient = new LocationClientService(getApplicationContext(),
				new LocationClientService.OnLocationResultListener() {

					@Override
					public void onLocationSuccessful(BDLocation location) {
					}
				});

		// The client is configured with initLocation before start is called.
		locationClient.initLocation();
		locationClient.start();
	}

	public void stopMapAndLocation() {
		// Requires initMapAndLocation to have run first; otherwise locationClient is null and this
		// throws NullPointerException.
		locationClient.stop();
	}

	/**
	 * Returns the public location field, which this class never assigns itself, so callers can get
	 * null.
	 */
	public BDLocation getCurrentLocation() {
		return location;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		// The AQuery bitmap memory cache is dropped before the framework's own low-memory handling
		// runs.
		BitmapAjaxCallback.clearCache();
		super.onLowMemory();
	}

	// 构造广播监听类，监听 SDK key 验证以及网络异常广播
	public class SDKReceiver extends BroadcastReceiver {
		/**
		 * Only logs: the key-check error and the network error each get their own message, and any
		 * other action is logged by name alone.
		 */
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			Log.d(LTAG, "action: " + s);
			if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
				Log.d(LTAG, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (s.equals(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR)) {
				Log.d(LTAG, "网络出错");
			}
		}
	}

	private SDKReceiver mReceiver;

}
