/*
 * Main customer map screen: it hosts the map fragment, a slide-in side menu, and the entry points
 * for ordering, account, payment, prices and sharing. On creation it checks connectivity, asks the
 * server for the branch list (JsonTask3) and adds the map fragment. It also registers a
 * driver-accept receiver whose callback fetches the current orders. The fragment reports position
 * and nearby drivers through CallBack, and the activity keeps them for the driver list dialog.
 * Server replies come back through the numbered DataDownloadListListener callbacks, and the static
 * flags isKaiTong and isGetCity decide whether order, price and order-history actions open or
 * explain why not.
 */
package com.brarivio.client.MapContent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brarivio.client.Interface.DataDownloadListListener1;
import com.brarivio.client.Interface.DataDownloadListListener2;
import com.brarivio.client.Interface.DataDownloadListListener3;
import com.brarivio.client.Interface.DataDownloadListListener4;
import com.brarivio.client.Interface.DataDownloadListListener5;
import com.brarivio.client.Interface.DataDownloadListListener6;
import com.brarivio.client.Login.LoginActivity;
import com.brarivio.client.MyDingDan.MyDingDanActivity;
import com.brarivio.client.PlaceOrder.PlaceOrderaActivity;
import com.brarivio.client.R;
import com.brarivio.client.Util.AnimationUtil;
import com.brarivio.client.Util.DpAndPx;
import com.brarivio.client.Util.RandomUtil;
import com.brarivio.client.Util.StaticData;
import com.brarivio.client.about.AboutActivity;
import com.brarivio.client.agreement.agreementActivity;
import com.brarivio.client.application.ApplicationExt;
import com.brarivio.client.asytask.JsonTask1;
import com.brarivio.client.asytask.JsonTask2;
import com.brarivio.client.asytask.JsonTask3;
import com.brarivio.client.asytask.JsonTask5;
import com.brarivio.client.asytask.JsonTask6;
import com.brarivio.client.dialog.DaoJiShiDialog;
import com.brarivio.client.dialog.MyCustomDialog;
import com.brarivio.client.entity.listDate;
import com.brarivio.client.feedback.feedbackActivity;
import com.brarivio.client.getsetDate.GetData;
import com.brarivio.client.getsetDate.SetData;
import com.brarivio.client.mymessage.MyMessageActivity;
import com.brarivio.client.pay.PayActivity;
import com.brarivio.client.prace.praceActivity;
import com.brarivio.client.service.DriverAcceptService;
import com.brarivio.client.service.LocationService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "UseValueOf", "DefaultLocale" })
public class MapDriverContent extends Activity implements View.OnClickListener,
		MapDriverContent_fragment.CallBack,
		DataDownloadListListener1,
		DaoJiShiDialog.OnOkClickListener, DaoJiShiDialog.OnTimeOverListener,
		DataDownloadListListener2,
		DataDownloadListListener3, DataDownloadListListener4, View.OnTouchListener,
		DriverAcceptService.DriverAcceptListener, DataDownloadListListener5 ,DataDownloadListListener6{

	// news_acount is looked up only in onResume, so the mail click relies on onResume having run
	// first.
	private TextView phone, telephone_num, news_acount, credit;
	private ImageView driver_list_btn, menu_return,
			findding_driving_btn, driver_map_btn, new_message, mail,
			phone_ico;
	// Filled by the fragment through callBackLat and callBackLng; they stay null until it reports,
	// and are passed as they are to the driver list dialog.
	public String lat, lng;
	private RelativeLayout not_login, had_login;
	private Button open = null;
	private TextView tv1;
	// Both the order request and the version check use JsonTask1 with this activity as listener.
	// dataDownloadedSuccessfully1 reads this value to decide how to parse the reply, so it holds
	// whichever request was started last.
	String type = ""; // 记录请求流程中判断的时候使用

	private JsonTask1 jsonTask1 = null;
	JsonTask5 jsonTask5;
	private JsonTask2 jsonTask2 = null;
	private JsonTask3 jsonTask3 = null;
	private JsonTask6 jsonTask6 = null;
	private LinearLayout slideMenu = null;
	// Pixels added to or taken from the menu's left margin per animation step. With a 3 ms sleep
	// per step, a 1080 px wide menu opens in 54 steps.
	int speed = 20;
	// Raw touch-down position; onTouch measures horizontal drag distance from down_x.
	private float down_x, down_y;
	// Last driver list reported by the fragment; it is cleared in onDestroy.
	public ArrayList<listDate> listData = null;
	String info, downloadApp;
	// At most one observer; each setDriverListChangeListener call replaces it, and callBackList
	// forwards every new list to it.
	DriverListChange mDriverListChange = null;

	// Stored user record split on commas: index 0 is used as the phone number (display,
	// contactphoneno, push alias) and index 1 as the customer id (c_id).
	private String[] message = null; // 用来记录本地信息

	private RadioGroup map_list;
	// Layout params of the slide menu. leftMargin runs from -width (fully hidden to the left) to 0
	// (fully shown), and every drag and animation works by changing it.
	private RelativeLayout.LayoutParams menuParams;

	private RadioButton map, list;
	private MyMapListDialog mMapListDialog;
	Intent intent;
	private LinearLayout coupon, recharge, advice_btn, xieyi_btn, version_btn,
			about_us, shared, close, my_order, charging, more;
	private TextView tv_tuichu;
	JSONObject jsonObject;
	// Flipped as soon as an open or close animation starts, not when it ends. Because it is
	// static, it keeps its value across instances in the same process.
	static boolean isMenu = false;// 用来判断菜单是否出现
	// Set true only by dataDownloadedSuccessfully3 when a branch name matches the located city;
	// nothing in this class sets it back to false.
	public static boolean isKaiTong = false;
	// Becomes true once a branch-list reply has arrived. The gated actions use it to tell a slow
	// network apart from a city that is not opened.
	public static boolean isGetCity = false;
	// true 说明已经开通了
	// false 说明没有开通

	private TextView now_dingdan;
	private RelativeLayout now_dingdan_layout;
	private TextView customer_order;
	private TextView oneKey_order;
	// Time of the last back press that showed the exit hint. Its starting value 0 makes the first
	// press always fall outside the 2000 ms window.
	private long mExitTime;

	// Stays null if the logo copy could not be written; showShare then passes null as the image
	// path.
	private String TEST_IMAGE = null;//分享用图片路径
	// Set by the push alias callback on result code 0, so onResume stops re-registering. Logout
	// resets it so the next account registers its own alias.
	private boolean alias_ok = false;
	// Registered in onCreate and unregistered in onDestroy; its accept callback is
	// OnDriverAcceptListener.
	private DriverAcceptService mDriverAcceptService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);

		// 初始化布局控件
		initView();

		// Runs before any share can be triggered, so TEST_IMAGE is settled by the time showShare
		// reads it.
		initImagePath();
		//初始化分享
		ShareSDK.initSDK(this);
		
		// Without a network, only the settings dialog is shown: the branch list is not requested
		// and the map fragment is not added. The driver receiver below is still registered.
		if (checkNet()) {
			// 获取所在城市是否已经开通了
			jsonTask3 = new JsonTask3("androidcustomers/get_branchs;");
			jsonTask3.execute();
			jsonTask3.setDataDownloadListener(this);

			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			MapDriverContent_fragment mf = new MapDriverContent_fragment();
			ft.add(R.id.fragment_layout, mf);
			ft.commit();
		}

		// This activity is passed as both context and listener, so accepted-driver events come
		// back to OnDriverAcceptListener.
		mDriverAcceptService = new DriverAcceptService(
				this, this);
		mDriverAcceptService.registDriverReceiver();

	}

	// Returns false after showing a dialog when no network is usable. The dialog's OK button tries
	// the wireless settings screen, falls back to the general settings screen, and ignores a
	// failure of both.
	private boolean checkNet() {
		boolean can = true;
		if (!isNetworkConnected(this)) {
			MyCustomDialog dialog = new MyCustomDialog(this, "normal",
					"温馨提示", "您没有开启网络连接", "开启", "取消",
					new MyCustomDialog.OnMyCustomDialogClick() {
						@Override
						public void onOkClick() {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(intent);
							} catch (Exception e) {
								intent.setAction(Settings.ACTION_SETTINGS);
								try {
									startActivity(intent);
								} catch (Exception aa) {

								}
							}
						}

						@Override
						public void onCancleClick() {

						}
					});
			dialog.show();
			can = false;
		}
		return can;
	}

	// True only for a non-null context with an active network that reports itself available; a
	// null context or no active network gives false.
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/** 初始化布局控件 **/
	private void initView() {
		open = (Button) findViewById(R.id.open);
		open.setOnClickListener(this);
		menu_return = (ImageView) findViewById(R.id.menu_return);
		menu_return.setOnClickListener(this);
		AnimationUtil.buttonPressAni(open);
		slideMenu = (LinearLayout) findViewById(R.id.slide_menu);
		slideMenu.setOnTouchListener(this);

		// The menu is made as wide as the screen and pushed left by its full width, so it starts
		// fully off-screen. On a 1080 px screen, width is 1080 and leftMargin is -1080.
		menuParams = (RelativeLayout.LayoutParams) slideMenu.getLayoutParams();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 当前订单
		now_dingdan_layout = (RelativeLayout) findViewById(R.id.now_dingdan_latyou);
		now_dingdan_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MapDriverContent.this,
						DangQianList.class));
			}
		});
		menuParams.width = wm.getDefaultDisplay().getWidth();
		menuParams.leftMargin = (0 - menuParams.width);

		// An empty stored record splits into a single empty element, so message[1] exists only
		// once a record with at least two fields is saved.
		message = GetData.getMyMessage(this).split(",");

		advice_btn = (LinearLayout) findViewById(R.id.advice_btn);
		advice_btn.setOnClickListener(this);

		xieyi_btn = (LinearLayout) findViewById(R.id.xieyi_btn);
		xieyi_btn.setOnClickListener(this);

		recharge = (LinearLayout) findViewById(R.id.recharge);
		recharge.setOnClickListener(this);

		version_btn = (LinearLayout) findViewById(R.id.version_btn);
		version_btn.setOnClickListener(this);
		tv_tuichu = (TextView) findViewById(R.id.tv_tuichu);
		tv_tuichu.setOnClickListener(this);

		mail = (ImageView) findViewById(R.id.mail);
		mail.setOnClickListener(this);
		now_dingdan = (TextView) findViewById(R.id.now_dingdan);
		now_dingdan.requestFocus();
		credit = (TextView) findViewById(R.id.credit);
		findding_driving_btn = (ImageView) findViewById(R.id.findding_driving_btn);
		findding_driving_btn.setOnClickListener(this);
		AnimationUtil.buttonPressAni(findding_driving_btn);
		my_order = (LinearLayout) findViewById(R.id.my_order);
		my_order.setOnClickListener(this);

		charging = (LinearLayout) findViewById(R.id.charging);
		charging.setOnClickListener(this);

		about_us = (LinearLayout) findViewById(R.id.about_us);
		about_us.setOnClickListener(this);

		shared = (LinearLayout) findViewById(R.id.shared);
		shared.setOnClickListener(this);

		phone_ico = (ImageView) findViewById(R.id.phone_ico);
		phone_ico.setOnClickListener(this);

		phone = (TextView) findViewById(R.id.phone);
		phone.setOnClickListener(this);

		new_message = (ImageView) findViewById(R.id.new_message);
		// The unread-message dot is only made visible here; tapping open or mail hides it.
		if (StaticData.not_readed_ids > 0) {
			new_message.setVisibility(View.VISIBLE);
		}
		tv1 = (TextView) findViewById(R.id.tv0);
		tv1.setOnClickListener(this);
		
		driver_map_btn = (ImageView) findViewById(R.id.driver_map_btn);
		driver_map_btn.setOnClickListener(this);
		driver_list_btn = (ImageView) findViewById(R.id.driver_list_btn);
		driver_list_btn.setOnClickListener(this);
		AnimationUtil.buttonPressAni(driver_list_btn);

		not_login = (RelativeLayout) findViewById(R.id.not_login);
		had_login = (RelativeLayout) findViewById(R.id.had_login);

		telephone_num = (TextView) findViewById(R.id.telephone_num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only opens login when no user record is stored; a tap while logged in does nothing.
		case R.id.tv0:
			if (RandomUtil.massge(MapDriverContent.this).equals("")) {
				intent = new Intent(getApplication(), LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;

		// A negative step slides the menu closed and a positive one opens it. isMenu flips at
		// once, so a second tap during the animation starts the opposite slide.
		case R.id.open:
			new_message.setVisibility(View.GONE);
			if (isMenu) {// 菜单显示
				showMenuAsyncTask async = new showMenuAsyncTask();
				int step = -speed;
				async.execute(step);
				isMenu = false;
			} else {// 菜单没有显示
				showMenuAsyncTask async = new showMenuAsyncTask();
				int step = speed;
				async.execute(step);
				isMenu = true;
			}

			break;

		// lat, lng and listData may still be null if the fragment has not reported yet.
		case R.id.driver_list_btn:
			mMapListDialog = new MyMapListDialog(MapDriverContent.this, lat,
					lng, listData);
			mMapListDialog.show();
			break;
		// Login comes first, then the city gate. The three dialog branches are checked in this
		// order: branches loaded with a located city but no match means not opened; no located
		// city means not located; branches not yet loaded means slow network.
		case R.id.findding_driving_btn:
			if (RandomUtil.massge(MapDriverContent.this).equals("")) {
				intent = new Intent(getApplication(), LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				if (isKaiTong) {
					intent = new Intent(getApplication(), PlaceOrderaActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else{
					if (isGetCity && !GetData.getCity(this).equals("")) {
						MyCustomDialog dialog = new MyCustomDialog(this, "未开通",
								"温馨提示", "您所在的城市尚未开通,敬请期待！", "确定", "取消");
						dialog.show();
					}else if(GetData.getCity(this).equals("")){
						MyCustomDialog dialog = new MyCustomDialog(this, "未开通",
								"温馨提示", "未定位到您所在的城市！", "确定", "取消");
						dialog.show();
					}else if(!isGetCity){
						MyCustomDialog dialog = new MyCustomDialog(this, "未开通",
								"温馨提示", "网络较慢，请重试或更换网络环境！", "确定", "取消");
						dialog.show();
					}
				}
			}
			break;
		// The record is re-read here, and the length check makes sure message[1] exists before it
		// is used as c_id. The reply is handled in dataDownloadedSuccessfully2.
		case R.id.tv_tuichu:
			message = GetData.getMyMessage(this).split(",");
			if (message.length >= 2) {
				jsonTask2 = new JsonTask2(this, "正在退出账号",
						"androidcustomers/account_logout/v1;c_id'" + message[1]
								+ ";client'android;version'1.0");
				jsonTask2.execute();
				jsonTask2.setDataDownloadListener(this);
			}
			break;

		case R.id.mail:
			// news_acount is non-null only after onResume has looked it up.
			news_acount.setVisibility(View.GONE);
			new_message.setVisibility(View.GONE);
			startActivity(new Intent(this, MyMessageActivity.class));
			break;

		case R.id.menu_return:
			if (isMenu) {// 菜单显示
				showMenuAsyncTask async = new showMenuAsyncTask();
				int step = -speed;
				async.execute(step);
				isMenu = false;
			} else {// 菜单没有显示
				showMenuAsyncTask async = new showMenuAsyncTask();
				int step = speed;
				async.execute(step);
				isMenu = true;
			}

			break;

		// Price screen uses the same city gate as ordering, but does not require login.
		case R.id.charging:
			if (isKaiTong) {
				intent = new Intent(getApplication(), praceActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				if (isGetCity && !GetData.getCity(this).equals("")) {
					MyCustomDialog dialog = new MyCustomDialog(this, "未开通",
							"温馨提示", "您所在的城市尚未开通,敬请期待！", "确定", "取消");
					dialog.show();
				} else if (GetData.getCity(this).equals("")) {
					MyCustomDialog dialog = new MyCustomDialog(this, "未开通",
							"温馨提示", "未定位到您所在的城市！", "确定", "取消");
					dialog.show();
				} else if (!isGetCity) {
					MyCustomDialog dialog = new MyCustomDialog(this, "未开通",
							"温馨提示", "网络较慢，请重试或更换网络环境！", "确定", "取消");
					dialog.show();
				}
			}
			break;

		// 支付按钮
		case R.id.recharge:
			if (!RandomUtil.massge(MapDriverContent.this).equals("")) {
				startActivity(new Intent(MapDriverContent.this, PayActivity.class));
			} else {
				intent = new Intent(getApplication(), LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		// Order history checks the city gate before login, so a logged-out user in an unopened
		// city sees the city dialog, not the login screen.
		case R.id.my_order:
			if (isKaiTong) {
				if (RandomUtil.massge(MapDriverContent.this).equals("")) {
					intent = new Intent(getApplication(), LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					intent = new Intent(getApplication(), MyDingDanActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			} else {
				if (isGetCity && !GetData.getCity(this).equals("")) {
					MyCustomDialog dialog = new MyCustomDialog(this, "未开通",
							"温馨提示", "您所在的城市尚未开通,敬请期待！", "确定", "取消");
					dialog.show();
				} else if (GetData.getCity(this).equals("")) {
					MyCustomDialog dialog = new MyCustomDialog(this, "未开通",
							"温馨提示", "未定位到您所在的城市！", "确定", "取消");
					dialog.show();
				} else if (!isGetCity) {
					MyCustomDialog dialog = new MyCustomDialog(this, "未开通",
							"温馨提示", "网络较慢，请重试或更换网络环境！", "确定", "取消");
					dialog.show();
				}
			}
			break;
		case R.id.advice_btn:
			intent = new Intent(getApplication(), feedbackActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;

		case R.id.version_btn:
			// type is set before the task starts so the reply is parsed as a version check.
			type = "版本";
			jsonTask1 = new JsonTask1(MapDriverContent.this, "正在检测版本",
					"androidcustomers/checkupdate/v1"
							+ ";client'android;company'brarivio" + ";version'"
							+ RandomUtil.getVersion(MapDriverContent.this));
			jsonTask1.execute();
			jsonTask1.setDataDownloadListener(this);
			break;
		case R.id.xieyi_btn:
			intent = new Intent(getApplication(), agreementActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;

		case R.id.shared:
			// Silent share with no preset platform, so the share UI lets the user pick one.
			showShare(true, null);
			break;
		case R.id.about_us:
			intent = new Intent(getApplication(), AboutActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;

		// Both the icon and the text show the same call dialog, using the number shown in the
		// phone view.
		case R.id.phone_ico:
			MyCustomDialog dialog = new MyCustomDialog(this, "service_phone",
					"客服热线", phone.getText().toString(), "拨打", "取消");
			dialog.show();
			break;

		case R.id.phone:
			MyCustomDialog dialog1 = new MyCustomDialog(this, "service_phone",
					"客服热线", phone.getText().toString(), "拨打", "取消");
			dialog1.show();
			break;

		default:
			break;
		}
	}

	// Each resume refreshes the unread count and the login panels. When logged in, it shows the
	// phone number, registers the push alias (phone plus device UUID) until one attempt succeeds,
	// and refreshes the customer info through JsonTask6, whose reply updates the credit.
	@Override
	protected void onResume() {
		super.onResume();
		news_acount = (TextView) findViewById(R.id.news_acount);
		if (StaticData.not_readed_ids > 0) {
			news_acount.setVisibility(View.VISIBLE);
			news_acount.setText(StaticData.not_readed_ids + "");
		}
		if (RandomUtil.massge(this).equals("")) {
			not_login.setVisibility(View.VISIBLE);
			had_login.setVisibility(View.GONE);

		} else {
			// message is replaced here with the record returned by RandomUtil.massge, which later
			// handlers reuse for the phone and customer id.
			message = RandomUtil.massge(this).split(",");
			had_login.setVisibility(View.VISIBLE);
			not_login.setVisibility(View.GONE);
			telephone_num.setText(message[0]);
			if(!alias_ok){
				JPushInterface.setAlias(this, message[0]+GetData.getUUID(this), new TagAliasCallback() {
					
					@Override
					public void gotResult(int i, String s, Set<String> set) {
						if(i == 0){
							alias_ok = true;
						}
					}
				});
			}
			jsonTask6 = new JsonTask6("androidcustomers/fresh_customer_info;c_id'"
				+ message[1]);
			jsonTask6.setDataDownloadListener(this);
			jsonTask6.execute();
		}
	}

	@Override
	public void callBackLat(String strlat) {
		lat = strlat;
	}

	@Override
	public void callBackLng(String strlng) {
		lng = strlng;
	}

	// Stores the list and notifies the registered observer, if any, with the same list object.
	@Override
	public void callBackList(ArrayList<listDate> list) {

		listData = list;
		if (mDriverListChange != null) {
			mDriverListChange.listChanged(list);
		}
	}

	// Observer for driver list updates that the fragment reports through callBackList.
	public interface DriverListChange {
		public void listChanged(ArrayList<listDate> list);
	}

	public void setDriverListChangeListener(DriverListChange mListener) {
		mDriverListChange = mListener;
	}

	// Closes the menu only when it is open; otherwise it does nothing.
	@Override
	public void hideMenu() {
		if (isMenu) {
			showMenuAsyncTask async = new showMenuAsyncTask();
			int step = -speed;
			async.execute(step);
			isMenu = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registDriverReceiver in onCreate, so the receiver does not outlive the
		// activity.
		mDriverAcceptService.unregistDriverReceiver();
		listData = null;
	}

	// Handles JsonTask1 replies according to type. For an order with result "pass", it stores
	// "customerId,orderId" via SetData.setOrder, shows a toast and finishes; any other result
	// shows the server message in a no_driver dialog. Parse errors in the order branch are
	// swallowed.
	@Override
	public void dataDownloadedSuccessfully1(Object data) {

		if (type.equals("下单") && data != null) {

			try {
				jsonObject = new JSONObject(data.toString());
				if (jsonObject.getString("result").equals("pass")) {
					SetData.setOrder(this,
							message[1] + "," + jsonObject.getString("order_id"));
					Toast.makeText(this, "订单已下发 , 请耐心等待", Toast.LENGTH_LONG)
							.show();
					finish();
				} else {
					MyCustomDialog dialog = new MyCustomDialog(this,
							"no_driver", "温馨提示", jsonObject.getString("message"),
							"拨打", "取消");
					dialog.show();
				}
			} catch (Exception e) {
			}
		}
		// Any difference between currentversion and the local version string triggers the upgrade
		// dialog, even an older server value. For example, server "1.2" against local "1.3" still
		// prompts.
		if (type.equals("版本") && data != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(data.toString());
				if (jsonObject.getString("result").equals("pass")) {
					downloadApp = jsonObject.getString("updateurl");
					info = jsonObject.getString("message");
					if (!jsonObject.getString("currentversion").equals(
							RandomUtil.getVersion(this))) {
						MyCustomDialog dialog = new MyCustomDialog(this,
								"new_version", "温馨提示", info, "升级", "稍后升级",
								downloadApp, null);
						dialog.show();

					} else {
						Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(this, jsonObject.getString("message"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void dataDownloadFailed1() {
	}

	// Called when the countdown dialog runs out; it sends the same one-click order as the dialog's
	// OK button. The request string uses ';' between segments and an apostrophe between key and
	// value, as in "c_id'42". Address and coordinates are read from LocationService at the moment
	// of the call.
	@Override
	public void onTimeOver() {
		jsonTask1 = new JsonTask1(
				this,
				"正在下单中",
				"androidcustomers/order_oneclick/v1"
						+ ";request'orderalldriver" + ";c_id'" + message[1]
						+ ";amount'1" + ";contactphoneno'" + message[0]
						+ ";address'" + LocationService.getAdress()
						+ ";latitude'" + LocationService.getCurrentLatitude() + ";longitude'"
						+ LocationService.getCurrentLongitude()+";alias'"+message[0]+GetData.getUUID(this) + ";client'android"
						+ ";version'1.0" + ";company'brarivio");
		jsonTask1.execute();
		jsonTask1.setDataDownloadListener(this);
		type = "下单";
	}

	// OK on the countdown dialog sends the order at once instead of waiting. Like onTimeOver, it
	// needs message to hold at least two fields.
	@Override
	public void onClick() {
		jsonTask1 = new JsonTask1(
				this,
				"正在下单中",
				"androidcustomers/order_oneclick/v1"
						+ ";request'orderalldriver" + ";c_id'" + message[1]
						+ ";amount'1" + ";contactphoneno'" + message[0]
						+ ";address'" + LocationService.getAdress()
						+ ";latitude'" + LocationService.getCurrentLatitude() + ";longitude'"
						+ LocationService.getCurrentLongitude()+";alias'"+message[0]+GetData.getUUID(this) + ";client'android"
						+ ";version'1.0" + ";company'brarivio");
		jsonTask1.execute();
		jsonTask1.setDataDownloadListener(this);
		type = "下单";
	}

	// Copies the logo drawable once into the share SDK's cache folder so sharing has a file path
	// to attach. An existing file is reused as it is. Any error sets TEST_IMAGE to null instead of
	// stopping startup.
	private void initImagePath() {
		try {
			String cachePath = cn.sharesdk.framework.utils.R.getCachePath(this,
					null);
			TEST_IMAGE = cachePath + "ico_logo_.jpg";
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.logo);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	// Builds a one-key share with a fixed title, text and download links, the current address and
	// the cached logo. platform is applied only when non-null; the silent flag goes straight to
	// the share builder.
	private void showShare(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		oks.setAddress(LocationService.getAdress());
		oks.setTitle("开车喝酒，就找星辰代驾！");//标题
		oks.setTitleUrl("http://app.example/welcome/app_download_client");
		oks.setText("开车喝酒了怎么办，找星辰代驾！");
		oks.setImagePath(TEST_IMAGE);
		oks.setUrl("http://app.example/welcome/app_download_client");
		oks.setFilePath("file:///android_asset/ic_launcher.png");
		oks.setComment("开车喝酒了怎么办，找星辰代驾！");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://app.example/welcome/app_download_client");
		oks.setVenueName("星辰代驾");
		oks.setVenueDescription("");
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(this);
	}

	// Drags on the menu count only past 20 dp of horizontal travel; at density 3 that is 60 px.
	// Returning true makes the menu take all of its touch events, so taps do not fall through to
	// views below it.
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down_x = event.getRawX();
			down_y = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getRawX() - down_x) > DpAndPx.Dp2Px(this, 20)) {
				up(down_x, event.getRawX());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getRawX() - down_x) > DpAndPx.Dp2Px(this, 20)) {
				move(down_x, event.getRawX());
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press within a 2000 ms window only shows a hint. A second press
			// inside the window clears the stored order, stops map and location, and kills the
			// process. Other keys go to the default handling.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				SetData.setOrder(this,"");
				ApplicationExt.getInstance().stopMapAndLocation();
				Process.killProcess(Process.myPid());
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Makes the menu follow the finger during a drag. The 20 dp offset cancels the threshold so
	// the menu starts moving from its resting edge. Closing example: down 500, move 400, threshold
	// 60 gives leftMargin -40. Opening example: width 1080, down 100, move 400 gives 300 - 60 -
	// 1080 = -780.
	public void move(float down_x, float move_x) {
		if (isMenu && move_x < down_x
				&& menuParams.leftMargin > -menuParams.width) {
			menuParams.leftMargin = (int) (move_x - down_x + DpAndPx.Dp2Px(this,
					20));
			slideMenu.setLayoutParams(menuParams);
		} else if (!isMenu && move_x > down_x && menuParams.leftMargin < 0) {
			menuParams.leftMargin = (int) (move_x - down_x - DpAndPx.Dp2Px(this,
					20)) - menuParams.width;
			slideMenu.setLayoutParams(menuParams);
		}
	}

	/**
	 * 在松开手指，手机屏幕出现的动画
	 */

	public void up(float down_x, float up_x) {
		// The release direction alone decides the end state: rightward opens and leftward closes.
		// Both then animate from wherever the drag left the margin.
		if (up_x > down_x) {
			isMenu = true;
			showMenuAsyncTask async = new showMenuAsyncTask();
			int step = speed;
			async.execute(step);
		}
		if (up_x < down_x) {
			isMenu = false;
			showMenuAsyncTask async = new showMenuAsyncTask();
			int step = -speed;
			async.execute(step);
		}

	}

	// Slides the menu by adding the step to leftMargin every 3 ms on a background thread and
	// publishing each value until it reaches a bound. Example: width 1080 and step 20 from -1080
	// publishes -1060 through -20, then stops at 0.
	class showMenuAsyncTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			int leftMargin = menuParams.leftMargin;
			while (true) {
				leftMargin = leftMargin + params[0];
				if ((params[0] > 0 && leftMargin >= 0)
						|| (params[0] < 0 && leftMargin <= -menuParams.width)) {
					break;
				}
				publishProgress(leftMargin);
				try {
					Thread.sleep(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Clamps overshoot when the width is not a multiple of the step. For example, closing
			// a 1070 px menu with step -20 reaches -1080 and is set to -1070.
			if (params[0] > 0 && leftMargin >= 0) {
				leftMargin = 0;
			} else if (params[0] < 0 && leftMargin <= -menuParams.width) {
				leftMargin = -menuParams.width;
			}
			return leftMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Progress and post-execute run on the main thread, which is why only they touch the
			// view's layout params.
			menuParams.leftMargin = values[0];
			slideMenu.setLayoutParams(menuParams);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			menuParams.leftMargin = result;
			slideMenu.setLayoutParams(menuParams);
		}

	}

	// Reuses the version-check reply as a feature gate. If the server version differs, it asks the
	// user to upgrade; a matching version or a non-pass result shows that the feature is coming
	// soon.
	@Override
	public void dataDownloadedSuccessfully4(Object obj) {
		if (obj != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(obj.toString());
				if (jsonObject.getString("result").equals("pass")) {
					downloadApp = jsonObject.getString("updateurl");
					info = jsonObject.getString("message");
					if (!jsonObject.getString("currentversion").equals(
							RandomUtil.getVersion(this))) {
						MyCustomDialog dialog = new MyCustomDialog(this,
								"new_version", "温馨提示",
								"该功能已更新, 请下载\n最新版本体验该功能！", "升级", "稍后升级",
								downloadApp, null);
						dialog.show();
					} else {
						MyCustomDialog dialog = new MyCustomDialog(this,
								"pay", "温馨提示", "即将开放该功能！", "确定", "取消");
						dialog.show();
					}
				} else {
					MyCustomDialog dialog = new MyCustomDialog(this, "pay",
							"温馨提示", "即将开放该功能！", "确定", "取消");
					dialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void dataDownloadFailed4() {

	}

	// isGetCity is set as soon as any reply arrives. A branch whose name contains the located city
	// marks the city as opened. An empty city matches no branch.
	@Override
	public void dataDownloadedSuccessfully3(Object obj) {
		// The match uses contains, so a located city name found anywhere inside a branch name
		// counts. If nothing matches, the same three-way dialog rules as the gated clicks pick the
		// message.
		try {
			if (obj != null) {
				isGetCity = true;
				JSONObject jsonObject = new JSONObject(obj.toString());
				Log.d("测试", jsonObject.toString());
				JSONArray jsonarray = jsonObject.getJSONArray("branchs");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject json = jsonarray.getJSONObject(i);
					if (!GetData.getCity(this).equals("") && json.getString("name").contains(GetData.getCity(this))) {
						isKaiTong = true;
						break;
					}
					if (isKaiTong) {
						break;
					}
				}
				if (!isKaiTong) {
					if (isGetCity && !GetData.getCity(this).equals("")) {
						MyCustomDialog dialog = new MyCustomDialog(this, "未开通",
								"温馨提示", "您所在的城市尚未开通,敬请期待！", "确定", "取消");
						dialog.show();
					}else if(GetData.getCity(this).equals("")){
						MyCustomDialog dialog = new MyCustomDialog(this, "未开通",
								"温馨提示", "未定位到您所在的城市！", "确定", "取消");
						dialog.show();
					}else if(!isGetCity){
						MyCustomDialog dialog = new MyCustomDialog(this, "未开通",
								"温馨提示", "网络较慢，请重试或更换网络环境！", "确定", "取消");
						dialog.show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dataDownloadFailed3() {
		// A failed branch request leaves isGetCity false, so later gated taps keep showing the
		// slow-network message until a reply arrives.
		MyCustomDialog dialog = new MyCustomDialog(this, "未开通", "温馨提示",
				"网络较慢，请重试或更换网络环境！", "确定", "取消");
		dialog.show();
	}

	@Override
	public void dataDownloadedSuccessfully2(Object obj) {
		// On a "pass" logout, the stored user record is cleared and the alias flag reset, and the
		// login screen opens; this activity stays in the back stack. Any other result only shows a
		// toast.
		if (obj != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(obj.toString());
				if (jsonObject.getString("result").equals("pass")) {

					SetData.setMyMessage(this, "");
					alias_ok = false;
					tv1.setText("手机号登陆");
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					Toast.makeText(this, "用户退出失败 , 请重试...", Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void dataDownloadFailed2() {

	}

	@Override
	public void OnDriverAcceptListener() {

		// Fetches current orders only when a user record is stored; the customer id is the second
		// comma-separated field of that record.
		if (!RandomUtil.massge(this).equals("")) {
			jsonTask5 = new JsonTask5("androidcustomers/get_current_orders;c_id'"
					+ GetData.getMyMessage(this).split(",")[1]);
			jsonTask5.execute();
			jsonTask5.setDataDownloadListener(this);
		}
	}

	@Override
	public void dataDownloadedSuccessfully5(Object data) {
		if (data != null) {
			JSONObject object;
			try {
				object = new JSONObject(data.toString());
				JSONArray array = object.getJSONArray("order");
				// The array is stored before hasCurrentOrder(true) reads it. With an empty array,
				// the bar is hidden first and the stored list cleared afterwards.
				if (array.length() > 0) {
					StaticData.dangQianDingDan_list = array;
					hasCurrentOrder(true);
				} else {
					hasCurrentOrder(false);
					StaticData.dangQianDingDan_list = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void dataDownloadFailed5() {
		
	}

	/*
	 * 显示当前未关闭订单
	 */
	@Override
	public void hasCurrentOrder(boolean flag) {
		// With one open order, the bar shows that driver's name, account and mobile; with more, it
		// shows only the count. For example, 3 orders show "您有3个当前订单。".
		if (flag) {
			now_dingdan_layout.setVisibility(View.VISIBLE);
			if (StaticData.dangQianDingDan_list.length() == 1) {
				JSONObject json;
				try {
					json = StaticData.dangQianDingDan_list.getJSONObject(0);
					now_dingdan.setText("您有1个当前订单：司机："
							+ json.getString("name") + "   工号："
							+ json.getString("account") + " 电话："
							+ json.getString("mobile"));
					now_dingdan.requestFocus();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				now_dingdan.setText("您有"
						+ StaticData.dangQianDingDan_list.length() + "个当前订单。");
			}

		} else {
			now_dingdan_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void dataDownloadedSuccessfully6(Object obj) {
		try {
			// The credit value is both saved locally and shown in the menu; a parse failure leaves
			// the previous values as they were.
			JSONObject json = new JSONObject(obj.toString());
			SetData.setCredit(this, json.getString("credit"));
			credit.setText("￥ "+ json.getString("credit")+"元");
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}

	@Override
	public void dataDownloadFailed6() {
		
	}
}
