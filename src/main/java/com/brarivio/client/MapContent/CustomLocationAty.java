/*
 * Lets the user pick a place near a starting coordinate and hands it back to the calling screen. A
 * Baidu map opens centred on the lat and lng extras, and a reverse geocode of that point fills
 * result_list with nearby POIs. Moving the map repeats this for the new centre. Typing a keyword
 * replaces the list with paged POI results for the user's city, and further pages load when the
 * list comes to rest on its footer. Every path writes rows into result_list and then notifies
 * adapter, and tapping a row returns its name and coordinates as result code 1.
 */
package com.brarivio.client.MapContent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivio.client.R;
import com.brarivio.client.getsetDate.GetData;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for back clicks, POI search replies and list scrolling, so the
 * callbacks below all share this instance's fields.
 */
public class CustomLocationAty extends Activity implements View.OnClickListener, OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener, AbsListView.OnScrollListener {
	private String tag = "CustomLocationAty";
	private ImageView iv_return;
	private EditText searchkey;
	private ArrayAdapter<String> sugAdapter = null;
	private LinearLayout ll_mapview;
	/**
	 * Rows shown by adapter; each map holds the string keys name, address, lat and lng.
	 * Reverse-geocode replies replace its contents, while keyword search pages append to it.
	 */
	List<HashMap<String, String>> result_list = new ArrayList<HashMap<String, String>>();
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Replaced by a new instance on each keyword change; addNextPage reuses the current one so
	 * later pages reach the same listener.
	 */
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private Intent intent = null;
	/**
	 * Centre the screen opens on, parsed once from the intent extras in processLogic and used by
	 * both initBaidu and initListData.
	 */
	private Double Lat;
	private Double Lng;
	private ListView listview;
	private View footer_view;

	/**
	 * Reads result_list directly and getCount follows its size, so every change to that list must
	 * be followed by notifyDataSetChanged.
	 */
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View convertview = getLayoutInflater().inflate(
					R.layout.search_result_item, null);
			TextView tv_name = (TextView) convertview.findViewById(R.id.name);
			TextView tv_address = (TextView) convertview.findViewById(R.id.address);
			TextView lat = (TextView) convertview.findViewById(R.id.lat);
			TextView lng = (TextView) convertview.findViewById(R.id.lng);
			tv_name.setText(result_list.get(position).get("name"));
			tv_address.setText(result_list.get(position).get("address"));
			lat.setText(result_list.get(position).get("lat"));
			lng.setText(result_list.get(position).get("lng"));
			return convertview;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// Returns null; the item click listener reads result_list by position instead.
			return null;
		}

		@Override
		public int getCount() {
			return result_list.size();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_location);
		// The three steps run in this order because setListener and processLogic use the views
		// that findViewById looks up.
		findViewById();
		setListener();
		processLogic();
	}

	/**
	 * The footer is added before setAdapter, which older Android versions require for ListView
	 * footers. It stays hidden and acts as the scroll target that triggers page loading.
	 */
	protected void findViewById() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		searchkey = (EditText) findViewById(R.id.searchkey);
		ll_mapview = (LinearLayout) findViewById(R.id.ll_mapview);
		listview = (ListView) findViewById(R.id.listview);
		footer_view = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		footer_view.setVisibility(View.GONE);
		listview.addFooterView(footer_view);
		listview.setOnScrollListener(this);
		listview.setAdapter(adapter);
	}

	protected void setListener() {
		iv_return.setOnClickListener(this);

		// 对当前位置进行搜索事件
		searchkey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// An emptied box starts no search and leaves the current list as it is.
				if (cs.length() > 0) {
					String city = GetData.getCity(getApplicationContext());
					// Only a toast is shown; the search below still runs with the empty city.
					if (city.equals("")) {
						Toast.makeText(getApplicationContext(), "未能定位到您所在的城市", 3000)
								.show();
					}
					// 对第一页数据进行请求
					load_index = 0;
					// Clearing before the request means page 0's results, which onGetPoiResult
					// appends, start a fresh list.
					result_list.clear();
					adapter.notifyDataSetChanged();
					// The footer comes back for the new keyword's pages.
					if (listview.getFooterViewsCount() == 0) {
						listview.addFooterView(footer_view);
					}
					// A fresh search object, so late replies for an earlier keyword are dropped.
					mPoiSearch.destroy();
					mPoiSearch = PoiSearch.newInstance();
					mPoiSearch.setOnGetPoiSearchResultListener(CustomLocationAty.this);
					mPoiSearch
							.searchInCity(new PoiCitySearchOption().city(city)
									.keyword(cs.toString()).pageNum(load_index));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	protected void processLogic() {
		// The starting intent must carry lat and lng as decimal strings. Double.valueOf throws on
		// null or on text that isn't a number.
		Bundle extras = getIntent().getExtras();
		Lat = Double.valueOf(extras.getString("lat"));
		Lng = Double.valueOf(extras.getString("lng"));

		// 初期化地図
		initBaidu();
		initSearch();
		// Puts the result adapter back after initSearch attached sugAdapter to the same list;
		// without it the rows filled into result_list would not be shown.
		listview.setAdapter(this.adapter);
		// 根据经纬度获取周边地址列表
		initListData();

		//list点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes result_list directly, since getItem returns null. The chosen
				// place goes back under the keys lac, lat and lng, all as strings.
				HashMap<String, String> map = result_list.get(position);
				intent = new Intent(CustomLocationAty.this, MapDriverContent.class);
				intent.putExtra("lac", map.get("name"));
				intent.putExtra("lat", map.get("lat"));
				intent.putExtra("lng", map.get("lng"));
				// The caller receives result code 1 in onActivityResult together with these
				// extras.
				setResult(1,intent);
				finish();
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			public void onMapStatusChangeStart(MapStatus status) {
			}

			public void onMapStatusChange(MapStatus status) {

			}

			// Runs when a drag or zoom ends. The new centre is reverse-geocoded, and its nearby
			// POIs replace the list, including any keyword results on screen.
			public void onMapStatusChangeFinish(MapStatus status) {
				LatLng ll = status.target;
				ReverseGeoCodeOption o = new ReverseGeoCodeOption();
				o.location(ll);
				// Each map move gets its own GeoCoder, which destroys itself in its reply handler.
				GeoCoder geo = GeoCoder.newInstance();
				geo.reverseGeoCode(o);
				geo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
							public void onGetGeoCodeResult(GeoCodeResult arg0) {
							}

							public void onGetReverseGeoCodeResult(
									ReverseGeoCodeResult result) {
								geo.destroy();
								result_list.clear();
								List<PoiInfo> list = result.getPoiList();
								// When no POI list comes back, the cleared list is shown empty.
								if (list != null) {
									for (int i = 0; i < list.size(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("name", list.get(i).name);
										map.put("address",
												list.get(i).address);
										map.put("lat", String
												.valueOf(list.get(i).location.latitude));
										map.put("lng", String
												.valueOf(list.get(i).location.longitude));
										result_list.add(map);
									}
								}
								adapter.notifyDataSetChanged();
							}
						});
			}
		});
	}

	// 根据经纬度来查找周边POI
	private void initListData() {
		// Runs the same reverse-geocode flow as the map-move handler, once, for the starting
		// centre.
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(new LatLng(Lat, Lng));
		GeoCoder geo = GeoCoder.newInstance();
		geo.reverseGeoCode(option);
		geo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// The coder is released as soon as its single reply arrives.
				geo.destroy();
				result_list.clear();
				List<PoiInfo> list = result.getPoiList();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", list.get(i).name);
						map.put("address", list.get(i).address);
						map.put("lat", String.valueOf(list.get(i).location.latitude));
						map.put("lng", String.valueOf(list.get(i).location.longitude));
						result_list.add(map);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Creates the search objects whose replies arrive in onGetPoiResult and onGetSuggestionResult;
	 * both are released in onDestroy.
	 */
	private void initSearch() {
		// 初期化搜索模块,注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(CustomLocationAty.this);
		// 初期化建议搜索模块，注册建议搜索事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		sugAdapter = new ArrayAdapter<String>(CustomLocationAty.this,
				android.R.layout.simple_dropdown_item_1line);
		listview.setAdapter(sugAdapter);
	}

	// 初期化地図
	private void initBaidu() {
		// Builds the map view in code and adds it to ll_mapview. It then applies two separate
		// status updates, zoom level 19 first and then the Lat/Lng centre.
		BaiduMapOptions bo = new BaiduMapOptions();
		bo.scaleControlEnabled(false);// 隐藏比例尺
		bo.zoomControlsEnabled(false);// 隐藏放大所控件
		mMapView = new MapView(CustomLocationAty.this, bo);
		ll_mapview.addView(mMapView);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
		mBaiduMap.setMapStatus(msu);
		// 把用户的位置放到地图中间
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(Lat, Lng));
		mBaiduMap.setMapStatus(u);
	}

	@Override
	protected void onDestroy() {
		// Releases the search objects and map view created in initSearch and initBaidu; GeoCoders
		// are released in their own reply handlers instead.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		mMapView.onDestroy();
		listview = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	public void onGetPoiResult(PoiResult res) {
		// A null reply or no match leaves the list unchanged. For a new keyword the list stays
		// empty, because onTextChanged already cleared it.
		if (res == null
				|| res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (res.error == SearchResult.ERRORNO.NO_ERROR) {
			// Rows are appended, so successive pages build up in result_list.
			List<PoiInfo> list = res.getAllPoi();
			for (int i = 0; i < list.size(); i++) {
				// Bus and subway line results add no row; every other type is appended with its
				// name, address and coordinates.
				if (list.get(i).type == PoiInfo.POITYPE.BUS_LINE
						|| list.get(i).type == PoiInfo.POITYPE.SUBWAY_LINE) {
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", list.get(i).name);
					map.put("address", list.get(i).address);
					map.put("lat", String.valueOf(list.get(i).location.latitude));
					map.put("lng", String.valueOf(list.get(i).location.longitude));
					result_list.add(map);
				}
			}
			adapter.notifyDataSetChanged();
			// A page with fewer than 10 raw results is treated as the last one. The footer is
			// removed until the next keyword, so no further page load is started from it. The count
			// includes the skipped line results.
			if (list.size() < 10) {
				listview.removeFooterView(footer_view);
				Toast.makeText(this, "数据全部加载完毕！", 3000).show();
			} else {
				footer_view.setVisibility(View.GONE);
			}
		} else if (res.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			sugAdapter.clear();
			sugAdapter.add("在" + GetData.getCity(this) + "市内，未找到改地址！");
			sugAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {

	}

	/**
	 * Index of the last visible list position, footer included, updated on every scroll.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Page number of the current keyword search. It is reset to 0 on each new keyword and raised
	 * by one per addNextPage.
	 */
	private int load_index = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with item 5 first and 6 rows visible, the last visible index is 5 + 6 - 1 =
		// 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex equals the row count, which is the footer's position. With 10 results the
		// footer sits at index 10, so a list coming to rest with index 10 visible requests the
		// next page.
		int itemsLastIndex = adapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			addNextPage();
		}
	}

	/**
	 * Requests the following page for whatever the search box holds now. It reuses mPoiSearch, so
	 * the reply arrives in onGetPoiResult and is appended.
	 */
	private void addNextPage() {
		String city = GetData.getCity(getApplicationContext());
		if (city.equals("")) {
			Toast.makeText(getApplicationContext(), "未能定位到您所在的城市", 3000)
					.show();
		}
		load_index++;// 页码
		// 显示下一页的数据
		mPoiSearch.searchInCity(new PoiCitySearchOption().city(city)
				.keyword(searchkey.getText().toString()).pageNum(load_index));
	}
}
