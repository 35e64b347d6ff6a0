/*
 * Robolectric tests for the main map screen run it against the stub server and check its views,
 * dialogs, toasts and started activities. Each test launches MapDriverContent and polls with
 * waitFor until background server replies have landed. The book helper gives customer 1001 a
 * current order with one driver, so that driver drops out of later nearby lookups. Static flags on
 * MapDriverContent (isGetCity, isKaiTong), the stored city and order, and StubServer data carry
 * state between launches. These tests reset that state or wait on it.
 */
package com.brarivio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.brarivio.client.MapContent.MapDriverContent;
import com.brarivio.client.PlaceOrder.PlaceOrderaActivity;
import com.brarivio.client.Util.StaticData;
import com.brarivio.client.Util.WebServiceClient;
import com.brarivio.client.application.ApplicationExt;
import com.brarivio.client.dialog.MyCustomDialog;
import com.brarivio.client.entity.listDate;
import com.brarivio.client.getsetDate.GetData;
import com.brarivio.client.getsetDate.SetData;
import com.brarivio.client.service.LocationService;

import java.security.Permission;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MainScreenTest extends AppTestBase {

	/**
	 * Runs the activity through setup (create, start, resume) and returns it; every call builds a
	 * new instance with its own views.
	 */
	private static MapDriverContent launch() {
		return Robolectric.buildActivity(MapDriverContent.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * True only if a dialog that is still showing is a MyCustomDialog whose message view contains
	 * the text; dismissed dialogs and other dialog classes are skipped.
	 */
	private static boolean shown(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d instanceof MyCustomDialog
					&& ((TextView) d.findViewById(R.id.message)).getText().toString().contains(text))
				return true;
		return false;
	}

	// a current order for customer 1001 makes the driver busy on the server
	private static void book(String driver) throws Exception {
		// Goes through the app's own client, so the order is stored on the stub server before the
		// screen asks for nearby drivers.
		WebServiceClient.PostAccessWeb("androidcustomers/order/v1;c_id'1001;driverid'" + driver
				+ ";address'天津站;latitude'39.1365;longitude'117.2107;alias'x");
	}

	private static void drivers(MapDriverContent a, int n) {
		// listData is null until the first lookup answers, so the null check must come before
		// size().
		waitFor(n + " drivers", () -> a.listData != null && a.listData.size() == n);
	}

	/**
	 * from and to are x positions; y is the bottom pixel row, so every event still falls inside
	 * the view. With a width of 600, swipe(menu, 0, 300) drags right across half the menu.
	 */
	private static void swipe(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() - 1;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
	}

	@Test
	public void startFindsTheCityServedAndOrderButtonOpensPlaceOrder() {
		loggedIn();
		MapDriverContent a = launch();
		// isGetCity is static and set once the branch list arrives; isKaiTong means nothing before
		// that.
		waitFor("branch list", () -> MapDriverContent.isGetCity);
		assertTrue(MapDriverContent.isKaiTong);
		// The map fragment exists here but not when launched offline, as checked at the end of the
		// next test.
		assertNotNull(a.getFragmentManager().findFragmentById(R.id.fragment_layout));
		a.findViewById(R.id.findding_driving_btn).performClick();
		assertEquals(PlaceOrderaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cityNotServedNoDriverAndNoNetwork() {
		// Errors: 上海市 not served and no driver there; no city located yet; no network
		loggedIn();
		setPosition(31.2304, 121.4737);
		// The new fix has to be taken before launch, because the screen reads the stored city when
		// it starts.
		ApplicationExt.getInstance().initMapAndLocation();
		waitFor("fix in 上海", () -> GetData.getCity(app).equals("上海市"));
		MapDriverContent a = launch();
		waitFor("not-served dialog", () -> shown("您所在的城市尚未开通,敬请期待！"));
		waitFor("no-driver dialog", () -> shown("您的附近没有代驾司机"));
		assertFalse(MapDriverContent.isKaiTong);
		// Dismissing the startup dialogs means the next shown() can only match the dialog raised
		// by the order button.
		for (Dialog d : ShadowDialog.getShownDialogs())
			d.dismiss();
		a.findViewById(R.id.findding_driving_btn).performClick();
		assertTrue(shown("您所在的城市尚未开通,敬请期待！"));
		assertNull(shadowOf(a).getNextStartedActivity());

		SetData.setCity(app, "");
		// isGetCity is static and outlives the previous activity, so it must be cleared too.
		// Otherwise the next launch skips the city lookup.
		MapDriverContent.isGetCity = false;
		launch();
		waitFor("no-city dialog", () -> shown("未定位到您所在的城市！"));
		assertFalse(MapDriverContent.isKaiTong);

		// A null active network counts as offline. The check runs during setup, so the assertion
		// needs no waitFor.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MapDriverContent b = launch();
		assertTrue(shown("您没有开启网络连接"));
		assertNull(b.getFragmentManager().findFragmentById(R.id.fragment_layout));
	}

	@Test
	public void driversNearMeGetOneMarkerEachAndCurrentOrderShowsBanner() throws Exception {
		loggedIn();
		book("101");
		// The expected count comes from the same server query the screen makes, after driver 101
		// was booked. The screen must match it both in listData and in map markers.
		int n = new JSONObject(WebServiceClient.PostAccessWeb("androidcustomers/drivers_nearby/v1;latitude'39.1365;longitude'117.2107;"
				+ "latitudedistanceinmeters'5000;longitudedistanceinmeters'5000;city'天津市")).getJSONArray("drivers").length();
		MapDriverContent a = launch();
		waitFor("markers", () -> a.listData != null && a.listData.size() == n && markers(a).size() == n);
		// The regex allows any run of whitespace between the label, the address and the arrow.
		assertTrue(text(a, R.id.Text_lac).matches("我在\\s+天津站\\s+>"));
		for (listDate d : a.listData)
			assertNotEquals("王建国", d.getUp1());
		waitFor("banner", () -> a.findViewById(R.id.now_dingdan_latyou).getVisibility() == View.VISIBLE);
		assertTrue(text(a, R.id.now_dingdan).startsWith("您有1个当前订单：司机：王建国"));
	}

	@Test
	public void zoomPanAndRelocateLookUpDriversAgain() throws Exception {
		// Zoom buttons, map moved, relocate button
		MapDriverContent a = launch();
		// Six drivers are near the default position. Each book() removes one from later lookups,
		// so counts 5, 4 and 3 prove that zoom in, zoom out and panning each fetched again.
		drivers(a, 6);
		book("101");
		a.findViewById(R.id.zoom_jia).performClick();
		drivers(a, 5);
		book("102");
		a.findViewById(R.id.zoom_jian).performClick();
		drivers(a, 4);
		book("103");
		// The MapView is the first child of the map container.
		BaiduMap map = ((MapView) ((ViewGroup) a.findViewById(R.id.mapView_layout)).getChildAt(0)).getMap();
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.1386, 117.2118)));
		drivers(a, 3);
		assertTrue(text(a, R.id.Text_lac).contains("天津站后广场"));
		setPosition(39.1580, 117.1630);
		a.findViewById(R.id.button1).performClick();
		waitFor("relocated", () -> text(a, R.id.Text_lac).contains("天津西站"));
		// The relocated latitude must be 39.158 within 1e-6.
		assertEquals(39.158, LocationService.getCurrentLatitude(), 1e-6);
	}

	@Test
	public void failedDriverLookupClosesTheProgressDialog() {
		// Error: the server can't be reached when the map moves
		MapDriverContent a = launch();
		drivers(a, 6);
		// With the server down, the lookup started by the pan below fails.
		StubServer.stop();
		BaiduMap map = ((MapView) ((ViewGroup) a.findViewById(R.id.mapView_layout)).getChildAt(0)).getMap();
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.1386, 117.2118)));
		waitFor("failure toast", () -> "服务器异常 , 请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is the progress dialog opened for that lookup, and the failure path
		// must dismiss it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sideMenuOpensAndClosesByButtonAndSwipe() {
		MapDriverContent a = launch();
		assertEquals(View.VISIBLE, a.findViewById(R.id.not_login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.had_login).getVisibility());
		View menu = a.findViewById(R.id.slide_menu);
		// The menu slides by leftMargin, 0 when open and -width when closed. p is the live params
		// object, so the lambdas see each change.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) menu.getLayoutParams();
		int w = p.width;
		a.findViewById(R.id.open).performClick();
		waitFor("open by button", () -> p.leftMargin == 0);
		a.findViewById(R.id.open).performClick();
		waitFor("closed by button", () -> p.leftMargin == -w);
		swipe(menu, 0, w / 2);
		waitFor("open by swipe", () -> p.leftMargin == 0);
		swipe(menu, w / 2, 0);
		waitFor("closed by swipe", () -> p.leftMargin == -w);
	}

	@Test
	public void menuHeaderShowsPhoneCreditAndUnreadBadgeOnResume() throws Exception {
		// Logged-in header, credit and unread badge
		loggedIn();
		// The controller is kept so the test can pause and resume the same activity.
		ActivityController<MapDriverContent> c = Robolectric.buildActivity(MapDriverContent.class).setup();
		MapDriverContent a = c.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.had_login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.not_login).getVisibility());
		assertEquals(PHONE, text(a, R.id.telephone_num));
		waitFor("credit", () -> text(a, R.id.credit).equals("￥ 150.00元"));
		c.pause();
		// Credit on the server and the unread count both change while paused. The badge is read
		// again at once on resume; the credit only after the server replies.
		StubServer.data().getJSONArray("customers").getJSONObject(0).put("credit", "88.00");
		StaticData.not_readed_ids = 3;
		c.resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.news_acount).getVisibility());
		assertEquals("3", text(a, R.id.news_acount));
		waitFor("fresh credit", () -> text(a, R.id.credit).equals("￥ 88.00元"));
	}

	@Test
	public void backTwiceWithinTwoSecondsClearsOrderAndQuits() {
		MapDriverContent a = launch();
		// The stored order is a "customerId,orderId" string.
		SetData.setOrder(a, "1001,50009");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.dispatchKeyEvent(back);
		// The first back press only warns and keeps the order.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertEquals("1001,50009", GetData.getOrder(a));
		SecurityManager old = System.getSecurityManager();
		// This manager turns System.exit into an exception carrying the status, so the second back
		// press can be checked without ending the test JVM. The empty checkPermission lets every
		// other check pass, including putting the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			a.dispatchKeyEvent(back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// The order was cleared before exit was called, because the exit threw before any later
		// code could run.
		assertEquals("", GetData.getOrder(a));
	}
}
