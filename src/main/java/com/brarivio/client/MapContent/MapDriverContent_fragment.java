/*
 * Shows the drivers near the customer on a map and keeps the chosen position in step with the host
 * activity and LocationService. On creation it reads the stored coordinates: a nonzero latitude
 * centres the map there, and onMapLoaded then loads content; a zero latitude starts the location
 * client, and onLocationSuccessful loads content instead. Each settled position goes through
 * getPoiAddress, which snaps it to the first POI of a reverse geocode, stores it, reports it
 * through CallBack and calls Update. Update clears the map and requests nearby drivers plus, when
 * RandomUtil.massge is non-empty, current orders. The driver reply fills list, avatars are
 * preloaded on a worker thread, and the handler then draws one marker per driver, whose tap opens
 * the detail screen or login.
 */
package com.brarivio.client.MapContent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivio.client.Interface.DataDownloadListListener1;
import com.brarivio.client.Interface.DataDownloadListListener4;
import com.brarivio.client.Login.LoginActivity;
import com.brarivio.client.R;
import com.brarivio.client.Util.AnimationUtil;
import com.brarivio.client.Util.ImageLoader;
import com.brarivio.client.Util.RandomUtil;
import com.brarivio.client.Util.StaticData;
import com.brarivio.client.asytask.JsonTask1;
import com.brarivio.client.asytask.JsonTask4;
import com.brarivio.client.dialog.MyCustomDialog;
import com.brarivio.client.dialog.MyProgressDialog;
import com.brarivio.client.entity.listDate;
import com.brarivio.client.getsetDate.GetData;
import com.brarivio.client.service.LocationClientService;
import com.brarivio.client.service.LocationClientService.OnLocationResultListener;
import com.brarivio.client.service.LocationService;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近司机
 */
@SuppressLint({ "UseValueOf", "DefaultLocale" })
public class MapDriverContent_fragment extends Fragment implements
		OnClickListener, DataDownloadListListener1,
		OnMarkerClickListener, OnGetGeoCoderResultListener,
		OnMapLoadedCallback, DataDownloadListListener4,OnLocationResultListener {

	private TextView popupText1 = null;// 名字
	private TextView popupText2 = null;
	private TextView popupText3 = null;
	private TextView tv = null;
	private ImageView popupImageview1 = null;// 头像
	private ImageView popupImageview2 = null;
	private LinearLayout popinfo;

	// Set from the host activity in onAttach; receives coordinates, the driver list and the
	// current-order state.
	CallBack callBack;

	View view;
	// Holds the most recently inflated marker view; the popup fields point into it and are rebound
	// for each driver by createDriverWindow.
	private View viewCache = null;

	MapView mMapView = null;
	BaiduMap mBaiduMap = null;
	private Button requestLocButton = null;
	private JsonTask1 asyncTask = null;// 用于获取附近司机信息的异步任务
	private JsonTask4 jsonTask4 = null;// 用来获取是否有当前订单
	public interface CallBack {
		public void hideMenu();
		public void callBackList(ArrayList<listDate> list);// 回调附近司机列表

		public void callBackLat(String lat);// 回调用户位置所在的纬度

		public void callBackLng(String lng);// 回调用户位置所在的经度
		
		public void hasCurrentOrder(boolean state);
	}

	// True from onPause or onDestroy until the next onResume.
	boolean isLocationClientStop = false;

	// Position i in this list matches the "index" extra of the marker drawn for it, so marker taps
	// can look the driver up here.
	private ArrayList<listDate> list = null;
	private JSONObject jsonObject = null;
	private JSONArray jsonArray = null;
	private JSONObject json = null;
	private ImageLoader imageDownloader = null;
	LocationClientService locationClient;
	MyCustomDialog mMyCustomDialog;
	private Intent intent = null;
	// Address text returned by CustomLocationAty for request code 1.
	private String Lac = "";//当前位置的地址
	// Coordinates are kept as strings because they are concatenated into request strings and
	// passed to other screens; distance code parses them back with Double.valueOf.
	private String Latitude = null;// 纬度
	private String Longitude = null;// 经度
	ImageView huangguan, xing;
	RelativeLayout touxiang_bg;
	private String city = null;
	// Set to "yes" by onStop, onDestroyView and each successful reverse geocode; onResume restarts
	// the location client only when it reads "yes", then resets it to "no".
	private String isYes = "no";// 用于判断onResume是否第一次加载
	private RelativeLayout mapView_layout;
	private ImageView me_loc_ico, to_driverContent;// 我的位置图标
	MyProgressDialog progressDialog = null;
	private Button zoom_jia,zoom_jian;
	private TextView advice_driver;//“推荐司机”提示
	// Index of the driver behind the last tapped marker.
	int index;
	// Last zoom seen by the map status listener; a finished change at this zoom counts as a pan
	// and is reverse-geocoded, while a change to another zoom only records the new level.
	float pre_zoom = 13.5f;
	// True when no stored latitude existed at creation, so the map starts without a centre.
	private boolean isReLocation;
	// Markers in the same order as list; onMarkerClick walks it to reset drawing order.
	private List<Marker> markers = new ArrayList<Marker>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement CallBack.
		callBack = (CallBack) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		progressDialog.dismiss();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_map_frag, container,
				false);

		// Reported to the host before any location fix; a double with nothing stored becomes the
		// string "0.0".
		Latitude = LocationService.getCurrentLatitude() + "";
		callBack.callBackLat(Latitude);
		Longitude = LocationService.getCurrentLongitude() + "";
		callBack.callBackLng(Longitude);

		city = GetData.getCity(getActivity());
		progressDialog = new MyProgressDialog(getActivity(), "正在获取...");
		// This dialog is rebuilt when the server reports no drivers, and Update dismisses it
		// before each new request.
		mMyCustomDialog = new MyCustomDialog(getActivity(), "no_driver",
				"温馨提示", "对不起，您的附近没有代驾司机。\n如需服务请拨打"
						+ RandomUtil.phone(getActivity()), "拨打", "取消");
		imageDownloader = new ImageLoader(getActivity());
		list = new ArrayList<listDate>();
		tv = (TextView) view.findViewById(R.id.Text_lac);
		tv.setOnClickListener(this);// 更换位置
		me_loc_ico = (ImageView) view.findViewById(R.id.me_loc_ico);
		// The own-location icon brings up the address label for four seconds unless it is already
		// visible.
		me_loc_ico.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(tv.getVisibility() != View.VISIBLE){
					showCustomerLocFrame();
				}
			}
		});

		requestLocButton = (Button) view.findViewById(R.id.button1);
		AnimationUtil.buttonPressAni(requestLocButton);
		requestLocButton.setOnClickListener(this);
		
		zoom_jia = (Button) view.findViewById(R.id.zoom_jia);
		zoom_jia.setOnClickListener(this);
		AnimationUtil.buttonPressAni(zoom_jia);
		
		zoom_jian = (Button) view.findViewById(R.id.zoom_jian);
		zoom_jian.setOnClickListener(this);
		AnimationUtil.buttonPressAni(zoom_jian);
		
		mapView_layout = (RelativeLayout) view
				.findViewById(R.id.mapView_layout);

		locationClient = new LocationClientService(getActivity(), this);
		locationClient.initLocation();

		BaiduMapOptions bmo = new BaiduMapOptions();
		bmo.compassEnabled(false);
		bmo.overlookingGesturesEnabled(false);
		bmo.rotateGesturesEnabled(false);
		// A latitude of exactly 0 means no stored position, so the map opens with its default
		// centre and waits for the location client.
		if(LocationService.getCurrentLatitude() != 0){
			MapStatus ms = new MapStatus.Builder().zoom(13.5f).target(new LatLng(LocationService.getCurrentLatitude(),LocationService.getCurrentLongitude())).build();
			bmo.mapStatus(ms);
		}else{
			isReLocation = true;
			locationClient.start();
		}

		mMapView = new MapView(getActivity(), bmo);
		mapView_layout.addView(mMapView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mMapView.setClickable(true);
		mMapView.setFocusable(true);
		mMapView.setFocusableInTouchMode(true);
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		if(isReLocation){
			// Only the zoom is set here because no centre is known yet; onLocationSuccessful
			// centres the map later.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(13.5f).build()));
		}
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapLoadedCallback(this);
		setBaiduMapChangeListener();
		return view;
	}

	/**
	 * 百度地图滑动结束后的监听
	 */
	private void setBaiduMapChangeListener() {
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					@Override
					public void onMapStatusChangeStart(MapStatus arg0) {
					}

					/**
					 * 滑动结束后
					 */
					@Override
					public void onMapStatusChangeFinish(MapStatus status) {
						// Example: at zoom 13.5, a drag ending at 13.5 reverse-geocodes the new
						// centre, while a pinch ending at 14.5 only sets pre_zoom to 14.5.
						if (status.zoom == pre_zoom) {
							LatLng pre_ll = status.target;
							getPoiAddress(pre_ll);
						} else {
							pre_zoom = status.zoom;
						}
					}

					@Override
					public void onMapStatusChange(MapStatus arg0) {
					}
				});
	}

	/**
	 * 根据经纬度去查询相对应的地址
	 * 
	 * @param ll
	 *            经纬度坐标
	 */
	private void getPoiAddress(LatLng ll) {
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(ll);
		GeoCoder coder = GeoCoder.newInstance();
		// The listener is attached after the request is sent. The result arrives later through the
		// callback, so the new GeoCoder is only used for this one query and destroyed there.
		coder.reverseGeoCode(option);
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				coder.destroy();
				// A null or empty POI list leaves the label, coordinates and driver markers
				// unchanged.
				List<PoiInfo> poiList = result.getPoiList();
				if (poiList != null && !poiList.isEmpty()) {
					tv.setText("我在   " + poiList.get(0).name + "  >");
					// The position snaps to the first POI, so stored coordinates can differ
					// slightly from the point the map was moved to.
					Latitude = poiList.get(0).location.latitude+"";         //纬度     
					Longitude = poiList.get(0).location.longitude+"";   
					LocationService.setCurrentLatitude(poiList.get(0).location.latitude);
					LocationService.setCurrentLongitude(poiList.get(0).location.longitude);
					LocationService.setAdress(poiList.get(0).name);
					
					callBack.callBackLat(Latitude);
					callBack.callBackLng(Longitude);
					isYes = "yes";
					// Update builds its request from Latitude and Longitude, so they must be
					// assigned before this call.
					Update();
					// Recentres on the snapped POI, then bounces the location icon.
					moveToCenter(new LatLng(poiList.get(0).location.latitude,poiList.get(0).location.longitude));
					add_loc_ico_anim();
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			}
		});
	}

	/**
	 * 设置百度地图显示的中心点
	 * 
	 * @param latLng
	 *            百度地图坐标
	 *
	 */
	private void moveToCenter(LatLng latLng) {
		//新建MapStatusUpdate对象，位于百度地图指定的经纬度坐标
		MapStatusUpdate Update = MapStatusUpdateFactory.newLatLng(latLng);
		// Only the centre changes; zoom is kept.
		mBaiduMap.setMapStatus(Update);

	}

	/**
	 * 点击定位按钮后的执行方法
	 */
	public void requestLocClick() {
		// The fix arrives in onLocationSuccessful, whose loadMapContent dismisses the progress
		// dialog; markers and list are emptied later when Update runs.
		locationClient.start();
		mBaiduMap.clear();
		progressDialog.show();
	}

	/**
	 * 初始化司机标注
	 */
	public void initOverlay() {
		// BitmapDescriptorFactory构建Marker图标
		for (int i = 0; i < list.size(); i++) {
			// Each driver gets a freshly inflated view rendered into its own bitmap icon; up3 and
			// up4 must parse as latitude and longitude or NumberFormatException stops the loop.
			view = createDriverWindow(i,false);
			BitmapDescriptor bdA = BitmapDescriptorFactory
					.fromView(view);

			// 定义Maker坐标点
			LatLng ll = new LatLng(new Double(list.get(i).getUp3()),
					new Double(list.get(i).getUp4()));
			
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions ooA = new MarkerOptions().position(ll).icon(bdA)
					.draggable(false);
			// 在地图上添加Marker，并显示
			final Marker mk = (Marker) mBaiduMap.addOverlay(ooA);
			// Added in list order so markers index i matches list index i.
			markers.add(mk);
			
			Bundle bundle = new Bundle();
			// onMarkerClick and toDriverDetail read this back to find the driver in list.
			bundle.putInt("index", i);
			mk.setExtraInfo(bundle);
		}
	}

	/**
	 * @param isTuiJian 用来区分推荐司机时显示文字推荐
	 */
	public View createDriverWindow(int index,boolean isTuiJian) {
		// Inflated anew on every call, so each marker bitmap keeps its own text and images.
		viewCache = getActivity().getLayoutInflater().inflate(
				R.layout.frame_map_popinfo, null);
		popupImageview1 = (ImageView) viewCache.findViewById(R.id.touxiang);// 头像
		popinfo = (LinearLayout)viewCache.findViewById(R.id.popinfo);
		popupText1 = (TextView) viewCache.findViewById(R.id.name);// 姓名
		popupText2 = (TextView) viewCache.findViewById(R.id.km);// 公里信息
		popupText3 = (TextView) viewCache.findViewById(R.id.gonghao);// 代驾次数
		popupImageview2 = (ImageView) viewCache.findViewById(R.id.xing_img);// 星级
		advice_driver = (TextView) viewCache.findViewById(R.id.advice_driver);// 推荐司机提示
		
		// 获得当前聚焦项的数据
		listDate date = list.get(index);

		// With isTuiJian false the label keeps whatever visibility the layout gives it.
		if(isTuiJian){
			advice_driver.setVisibility(View.VISIBLE);
		}
		popupText1.setText(date.getUp1());
		// 设置与司机的距离(KM)
		String  lac = String.format("%.1f", RandomUtil.GetDistance(Double.valueOf(Latitude), Double.valueOf(Longitude), new Double(date.getUp3()), new Double(date.getUp4())));
		// Distance from the current Latitude and Longitude with one decimal in the default locale,
		// for example 2.36 shows as "2.4KM".
		popupText2.setText(lac + "KM");
		popupText3.setText("代驾:"+date.getUp8()+"次");
		// The stars string must parse as an int; values outside 1 to 5 leave the star image
		// unchanged.
		getXingji(Integer.parseInt(date.getUp2()), popupImageview2, "normal");

		// An empty avatar URL keeps the layout's image; otherwise the bitmap is normally already
		// loaded by the preload thread.
		if (!date.getUp5().equals("")) {
			popupImageview1.setImageBitmap(imageDownloader.getBitmap(date
					.getUp5()));
		}
		return viewCache;
	}

	// 获得星级级别 , 最后一个参数是气泡的类型
	private void getXingji(int num, ImageView image, String type) {
		// All three recognised types map 1 to 5 onto the same five drawables; an unrecognised type
		// or number sets nothing.
		if (type.equals("normal")) {
			switch (num) {
			case 1:
				image.setImageResource(R.drawable.xing1);
				break;
			case 2:
				image.setImageResource(R.drawable.xing2);
				break;
			case 3:
				image.setImageResource(R.drawable.xing3);
				break;
			case 4:
				image.setImageResource(R.drawable.xing4);
				break;
			case 5:
				image.setImageResource(R.drawable.xing5);
				break;
			default:
				break;
			}
		}

		if (type.equals("lv")) {
			switch (num) {
			case 1:
				image.setImageResource(R.drawable.xing1);
				break;
			case 2:
				image.setImageResource(R.drawable.xing2);
				break;
			case 3:
				image.setImageResource(R.drawable.xing3);
				break;
			case 4:
				image.setImageResource(R.drawable.xing4);
				break;
			case 5:
				image.setImageResource(R.drawable.xing5);
				break;
			default:
				break;
			}
		}

		if (type.equals("lan")) {
			switch (num) {
			case 1:
				image.setImageResource(R.drawable.xing1);
				break;
			case 2:
				image.setImageResource(R.drawable.xing2);
				break;
			case 3:
				image.setImageResource(R.drawable.xing3);
				break;
			case 4:
				image.setImageResource(R.drawable.xing4);
				break;
			case 5:
				image.setImageResource(R.drawable.xing5);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onPause() {
		isLocationClientStop = true;
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Cleared before the isYes check so a relocation started below runs with the flag reset.
		isLocationClientStop = false;
		mMapView.onResume();
		// Coming back after onStop or onDestroyView, or after a reverse geocode, restarts the
		// location client so the position and drivers are refreshed.
		if(isYes.equals("yes")){
			locationClient.start();
		}
		isYes = "no";
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Forces a relocation when the view is recreated and resumed.
		isYes = "yes";
	}

	@Override
	public void onDestroy() {
		// 停止定位
		locationClient.stop();
		isLocationClientStop = true;
		// clear() nulls locationClient and calls mMapView.removeAllViews, so it must run after
		// locationClient.stop() and before mMapView is set to null.
		clear();
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.clear();
		mMapView.onDestroy();
		// Null mMapView is what onLocationSuccessful and the handler check to ignore late results.
		mMapView = null;
		progressDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	private void Update() {
		 //隐藏无司机提示
		 if(mMyCustomDialog.isShowing()){
			 mMyCustomDialog.dismiss();
		 }
		 
		// Clearing the map, markers and list together keeps marker index extras matching list
		// positions for the next batch.
		if (list != null) {
			mBaiduMap.clear();
			markers.clear();
			list.clear();
			System.gc();
		}
		
		progressDialog.show();
		// 获取附近司机
		asyncTask = new JsonTask1(getActivity(), "正在加载附近司机",
				"androidcustomers/drivers_nearby/v1;"
						+ "request'getdriversnearby;" + "latitude'" + Latitude
						+ ";longitude'" + Longitude
						+ ";latitudedistanceinmeters'5000;"
						+ "longitudedistanceinmeters'5000;city'" + city
						+ ";client'android;version'1.0;", "touxiang_tag");
		// The request string is a path followed by key'value pairs separated by semicolons, asking
		// for drivers within 5000 m in each direction of the current point in the stored city.
		asyncTask.execute();
		asyncTask.setDataDownloadListener(this);
		// The current-order query runs only when RandomUtil.massge returns non-empty; the customer
		// id is the second comma-separated field of GetData.getMyMessage, so that string must
		// contain a comma.
		String mess = RandomUtil.massge(getActivity());
		if (!mess.equals("")) {
			jsonTask4 = new JsonTask4(getActivity(), "nil",
					"androidcustomers/get_current_orders;c_id'"
							+ GetData.getMyMessage(getActivity())
									.split(",")[1]);
			jsonTask4.execute();
			jsonTask4.setDataDownloadListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The address label opens CustomLocationAty with the current coordinates; the chosen place
		// returns as request code 1.
		if(v.getId() == R.id.Text_lac){
			intent = new Intent(getActivity(), CustomLocationAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("lat", Latitude);
			bundle.putString("lng", Longitude);
			intent.putExtras(bundle);
			startActivityForResult(
					intent,
					1);
		}
		switch (v.getId()) {
		case R.id.button1:
			requestLocClick();
			break;
			
		case R.id.zoom_jian://缩小地图

			// pre_zoom is set to the target zoom first so the finishing status matches it and the
			// new centre is reverse-geocoded; for example 13.5 becomes 12.5 on both.
			pre_zoom = mBaiduMap.getMapStatus().zoom - 1;
			
			MapStatus ms1 = new MapStatus.Builder(mBaiduMap.getMapStatus()).zoom(mBaiduMap.getMapStatus().zoom - 1).build();
			
			MapStatusUpdate u1 = MapStatusUpdateFactory.newMapStatus(ms1);
			
			mBaiduMap.setMapStatus(u1);
			break;
			
		case R.id.zoom_jia://放大地图
			// Same as zooming out, one level up; if the map ends at a different zoom, only
			// pre_zoom is updated.
			pre_zoom = mBaiduMap.getMapStatus().zoom + 1;
			
			MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).zoom(mBaiduMap.getMapStatus().zoom + 1).build();
			
			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
			
			mBaiduMap.setMapStatus(u);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 0 is the driver detail screen; a "value" extra of "yes" closes the host
		// activity, and null data or extras are swallowed by the catch.
		case 0:
			try {
				if (data.getExtras().getString("value").equals("yes")) {
					getActivity().finish();
				}
			} catch (Exception e) {
			}
			break;
		// Request 1 is CustomLocationAty; a missing or unparsable lat or lng throws and is
		// ignored, leaving the state unchanged.
		case 1:
			try {
				Bundle value = data.getExtras();
				Lac = value.getString("lac");
				double lat = Double.valueOf(value.getString("lat"));
				double lng = Double.valueOf(value.getString("lng"));
				// An empty address means nothing was chosen.
				if (!Lac.equals("")) {
					isYes = "no";
					tv.setText("我在   " + Lac + "  >");// 当前位置
					LatLng ll = new LatLng(lat, lng);

					// The label set above is replaced by the first POI name when the reverse
					// geocode returns, and that POI's coordinates drive the driver refresh.
					getPoiAddress(ll);
					// Also overwritten by the POI name in the geocode callback.
					LocationService.setAdress(Lac);
					
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 释放资源
	 */
	private void clear() {
		if (asyncTask != null && !asyncTask.isCancelled()) {
			asyncTask.cancel(true);
		}
		locationClient = null;
		popupText1 = null;
		popupText2 = null;
		popupImageview1 = null;
		popupImageview2 = null;
		viewCache = null;
		mMapView.removeAllViews();
		System.gc();
	}

	@Override
	public void dataDownloadedSuccessfully1(Object data) {

		try {
			System.out.println("附近司机：" + data.toString());
			// Any parse failure below is caught, printed and the dialog dismissed.
			if (data != null) {
				// The reply must carry "result"; "pass" means a "drivers" array, anything else a
				// "message".
				jsonObject = new JSONObject(data.toString());
				if (jsonObject.getString("result").equals("pass")) {
					jsonArray = jsonObject.getJSONArray("drivers");
					// Every driver object needs all fifteen keys; a missing one throws
					// JSONException, leaving earlier drivers in list but skipping the host
					// callback and the markers.
					for (int i = 0; i < jsonArray.length(); i++) {
						json = jsonArray.getJSONObject(i);
						listDate li = new listDate();
						li.setUp1(json.getString("name"));// 姓名
						li.setUp2(json.getString("stars"));// 星级
						li.setUp3(json.getString("real_latitude"));// 纬度
						li.setUp4(json.getString("real_longitude"));// 经度
						li.setUp5(json.getString("avatar"));// 头像
						li.setUp6(json.getString("mobile_working"));// 电话
						li.setUp7(json.getString("driverid"));
						li.setUp8(json.getString("jobcount"));
						li.setUp9(json.getString("is_crown"));
						li.setUp10(json.getString("resident"));
						li.setUp11(json.getString("experience"));
						li.setUp12(json.getString("latitude"));
						li.setUp13(json.getString("longitude"));
						li.setUp14(json.getString("account"));
						li.setUp15(json.getString("comments_count"));//评论数
						list.add(li);
						// Keeps the largest driver distance seen from the current point.
						double distance = RandomUtil.GetDistance(Double.valueOf(Latitude), Double.valueOf(Longitude), new Double(li.getUp3()), new Double(li.getUp4()));
						if(distance > maxDistance){
							maxDistance = distance;
						}
					}

					// 回调附近司机列表
					callBack.callBackList(list);
					
					// Avatars are fetched off the UI thread first, so the later fromView calls can
					// draw them without blocking. The markers themselves are built back on the
					// main thread through handler message 1. The thread reads its own copy, because the
					// main thread may clear list meanwhile.
					final ArrayList<listDate> avatars = new ArrayList<listDate>(list);
					// Without the preload, each fromView call in initOverlay would wait on its
					// avatar during drawing.
					new Thread(new Runnable() {			
						@Override
						public void run() {
							//预先加载头像。防止卡顿
							for(int i = 0 ; i < avatars.size() ; i++){
								imageDownloader.getBitmap(avatars.get(i).getUp5());
							}
							handler.sendEmptyMessage(1);
						}
					}).start();
				} else {
					// Exact text match; here list is empty because Update cleared it before the
					// request.
					if (jsonObject.getString("message").equals("附近没有找到司机")) {
						mMyCustomDialog = new MyCustomDialog(getActivity(),
								"no_driver", "温馨提示", "对不起，您的附近没有代驾司机。\n如需服务请拨打"
										+ RandomUtil.phone(getActivity()), "拨打",
								"取消");
						//回调附近司机列表
						callBack.callBackList(list);
						progressDialog.dismiss();
						// Shown only when not already showing and the host's menu is not open,
						// read from MapDriverContent.isMenu.
						if(!mMyCustomDialog.isShowing() && !MapDriverContent.isMenu){
							mMyCustomDialog.show();
						}
					} else {
						// Any other failure message is shown as a long toast.
						progressDialog.dismiss();
						// getActivity() is used directly, so this expects the fragment to still be
						// attached.
						Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}

	@Override
	public void dataDownloadFailed1() {
		// The progress dialog opened by Update is closed here so a failed request does not leave
		// it up.
		progressDialog.dismiss();
		Toast.makeText(getActivity(), "服务器异常 , 请稍后重试...", Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Resets drawing order to 5, 6, 7 and so on in marker order, then lifts the tapped marker
		// to 20 so it draws on top; with three markers they get 5, 6 and 7 before the tapped one
		// becomes 20.
		for(int i = 0 ; i < markers.size() ; i++){
			markers.get(i).setZIndex(i + 5);
		}
		marker.setZIndex(20);
		index = marker.getExtraInfo().getInt("index");
		// An empty stored message sends the user to LoginActivity instead of the detail screen.
		if (GetData.getMyMessage(getActivity()).equals("")) {
			intent = new Intent(getActivity(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			toDriverDetail(marker);
		}
		
		// Returning false leaves the map's default marker handling in place.
		return false;
	}

	/**
	 * @param marker 需要传入点击的司机标记
	 * 进入司机详情页
	 */
	public void toDriverDetail(Marker marker){
		index = marker.getExtraInfo().getInt("index");
		if (GetData.getMyMessage(getActivity()).equals("")) {
			intent = new Intent(getActivity(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			// 点击司机标注
			listDate date = list.get(index);
			intent = new Intent(getActivity(), DriverContentActivity.class);
			// Extras list1 to list11 carry up1 to up11, list12 carries up14, and list13 and list14
			// the customer's own coordinates; the detail screen answers as request code 0.
			intent.putExtra("list1", date.getUp1());
			intent.putExtra("list2", date.getUp2());
			intent.putExtra("list3", date.getUp3());
			intent.putExtra("list4", date.getUp4());
			intent.putExtra("list5", date.getUp5());
			intent.putExtra("list6", date.getUp6());
			intent.putExtra("list7", date.getUp7());
			intent.putExtra("list8", date.getUp8());
			intent.putExtra("list9", date.getUp9());
			intent.putExtra("list10", date.getUp10());
			intent.putExtra("list11", date.getUp11());
			intent.putExtra("list12", date.getUp14());
			intent.putExtra("list13", Latitude);
			intent.putExtra("list14", Longitude);
			startActivityForResult(intent, 0);
		}
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		tv.setText("我在   " + result.getAddress() + "  >");
		LocationService.setAdress(result.getAddress());
	}

	@Override
	public void onMapLoaded() {
		// Same zero test as onCreateView; with no stored position the location callback loads
		// content instead.
		if(LocationService.getCurrentLatitude() != 0){
			loadMapContent(LocationService.getCurrentLatitude(), LocationService.getCurrentLongitude());
		}
	}

	/**
	 * 第四个异步请求完成(判断当前是否有订单)
	 */
	@Override
	public void dataDownloadedSuccessfully4(Object data) {
		if(data != null){
			JSONArray order_list;
			try {
				// A reply without an "order" array throws JSONException, which is printed and
				// leaves the host uninformed.
				order_list = new JSONObject(data.toString()).getJSONArray("order");
				// A non-empty list is kept in StaticData.dangQianDingDan_list for other screens;
				// an empty one clears it.
				if(order_list.length() > 0){
					StaticData.dangQianDingDan_list = order_list;
					callBack.hasCurrentOrder(true);
				}else{
					callBack.hasCurrentOrder(false);
					StaticData.dangQianDingDan_list = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void dataDownloadFailed4() {
		
	}
	
	/**
	 * 位置图标的跳动动画
	 */
	public void add_loc_ico_anim(){
		// The location label appears when the bounce finishes, as with a tap on the icon.
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.driver_around_btn_anim);
		me_loc_ico.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				if(tv.getVisibility() != View.VISIBLE){
					showCustomerLocFrame();
				}
			}
		});
	}
	
	public void showCustomerLocFrame(){
		tv.setVisibility(View.VISIBLE);
		// The Handler posts to the main looper and hides the label after 4000 ms; callers check
		// visibility first so only one hide is pending per showing.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				tv.setVisibility(View.GONE);
			}
		}, 4000);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Marks that the fragment left the screen so onResume relocates.
		isYes = "yes";
	}
	
	/**
	 * 定位成功
	 * @param location 包含位置信息的类
	 */
	@Override
	public void onLocationSuccessful(BDLocation location) {
		// After onDestroy mMapView is null, so fixes that arrive late are dropped.
		if(location != null && mMapView != null){
			loadMapContent(location.getLatitude(),location.getLongitude());
		}
	}
	
	/**
	 * 加载百度地图内容
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public void loadMapContent(Double latitude , Double longitude){
		// Centres on the raw fix at once; the reverse geocode below then snaps to a POI and
		// triggers Update, which shows the progress dialog again.
		moveToCenter(new LatLng(latitude, longitude));	
		progressDialog.dismiss();
		// 以自己的经纬度为条件筛选 , 刷新附近司机
		LatLng ll = new LatLng(latitude,longitude);
		getPoiAddress(ll);
	}

	// Running maximum written by dataDownloadedSuccessfully1.
	Double maxDistance = 0.0;

	// Built on the thread that creates the fragment, so handleMessage and initOverlay run on the
	// main thread even when the worker thread sends the message.
	Handler handler = new Handler() {
		// Message 1 means the avatars are preloaded and the markers can be drawn. mMapView is null
		// after onDestroy, so avatars that finish after the screen closed draw nothing.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 && mMapView != null) {
				initOverlay();// 初始化标注
				progressDialog.dismiss();
			}
		};
	};


}
