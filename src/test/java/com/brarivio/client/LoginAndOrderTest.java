/*
 * Robolectric tests of login by SMS code and of ordering drivers, each driven through views and
 * checked against StubServer's data and outbox. They cover the main map screen, the driver list
 * and driver page, one-click orders, place picking and the current-order list. The helpers wait on
 * the main looper for markers, dialogs and SMS replies before the tests check anything.
 */
package com.brarivio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.brarivio.client.Login.LoginActivity;
import com.brarivio.client.MapContent.CustomLocationAty;
import com.brarivio.client.MapContent.DangQianList;
import com.brarivio.client.MapContent.DriverContentActivity;
import com.brarivio.client.MapContent.MapDriverContent;
import com.brarivio.client.MapContent.MapDriverContent_fragment;
import com.brarivio.client.PlaceOrder.PlaceOrderaActivity;
import com.brarivio.client.Util.StaticData;
import com.brarivio.client.dialog.MyCustomDialog;
import com.brarivio.client.getsetDate.GetData;
import com.brarivio.client.service.LocationService;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class LoginAndOrderTest extends AppTestBase {

	private static String text(Object o, int id) {
		// Accepts an Activity, a Dialog or a View and looks the id up in it; any other object is
		// cast to View.
		View v = o instanceof Activity ? ((Activity) o).findViewById(id) : o instanceof Dialog ? ((Dialog) o).findViewById(id) : ((View) o).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after the click runs the work that the click posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the intent the source activity started, checks its target class and builds that
	 * activity from it.
	 */
	private <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private MapDriverContent main() {
		MapDriverContent m = Robolectric.buildActivity(MapDriverContent.class).setup().get();
		// Waits for both the driver markers and the city lookup, since later steps depend on each.
		waitFor("driver markers", () -> markers(m).size() > 0 && MapDriverContent.isGetCity);
		return m;
	}

	private static Dialog dialog() {
		// Requires a showing MyCustomDialog, because an earlier dismissed dialog stays the latest
		// one.
		waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof MyCustomDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private String code(String phone) {
		// Done once the outbox holds a message and the latest dialog has closed.
		waitFor("sms", () -> !StubServer.outbox().isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
		List<String[]> o = StubServer.outbox();
		String[] m = o.get(o.size() - 1);
		assertEquals(phone, m[0]);
		assertTrue(m[1], m[1].matches("您的验证码为\\d{4}"));
		// The message is 您的验证码为 followed by four digits; the prefix is six characters long, so
		// substring(6) leaves just the code.
		return m[1].substring(6);
	}

	private JSONObject currentOrder() throws Exception {
		JSONArray os = StubServer.data().getJSONArray("orders");
		// The newest order is the last entry, and it must be current and belong to customer 1001.
		JSONObject o = os.getJSONObject(os.length() - 1);
		assertEquals(1, o.getInt("current"));
		assertEquals("1001", o.getString("cid"));
		return o;
	}

	// Log in from the main screen with the SMS code; unrated orders -> reminder dialog
	@Test
	public void logInWithSmsCode() {
		MapDriverContent m = Robolectric.buildActivity(MapDriverContent.class).setup().get();
		click(m, R.id.tv0);
		LoginActivity a = next(m, LoginActivity.class);
		((TextView) a.findViewById(R.id.ed1)).setText(PHONE);
		click(a, R.id.yanzhengma);
		String code = code(PHONE);
		TextView bt = (TextView) a.findViewById(R.id.yanzhengma);
		// After sending, the button counts down from 60s, is disabled and turns gray.
		assertEquals("60s", bt.getText().toString());
		assertFalse(bt.isEnabled());
		assertEquals(R.drawable.corners_next_gray, shadowOf(bt.getBackground()).getCreatedFromResId());
		// Advancing the looper clock by one second moves the countdown to 59s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59s", bt.getText().toString());
		((TextView) a.findViewById(R.id.ed2)).setText(code);
		click(a, R.id.login);
		waitFor("login stored", () -> !GetData.getMyMessage(app).isEmpty());
		// Login stores the full customer string together with the balance.
		assertEquals(PHONE + ",1001,39.1365,117.2107,天津站,王先生,13900000000", GetData.getMyMessage(app));
		assertEquals("150.00", GetData.getCredit(app));
		Dialog d = dialog();
		// This customer has unrated orders, so a reminder dialog appears, and the screen finishes
		// only after ok is pressed.
		assertEquals("您有未评价的订单，请到历史订单中完成评价。", text(d, R.id.message));
		assertFalse(a.isFinishing());
		d.findViewById(R.id.ok).performClick();
		assertTrue(a.isFinishing());
	}

	// Errors: empty phone, refused code request, empty code, wrong code; a new phone becomes a customer without the dialog
	@Test
	public void logInErrorsAndNewCustomer() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(a, R.id.yanzhengma);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.ed1)).setText("12345");
		// The server refuses this number, and the button is enabled again with its original text.
		click(a, R.id.yanzhengma);
		waitFor("refused", () -> "验证码获取失败 , 请重试...".equals(ShadowToast.getTextOfLatestToast()));
		TextView bt = (TextView) a.findViewById(R.id.yanzhengma);
		assertTrue(bt.isEnabled());
		assertEquals("获取验证码", bt.getText().toString());
		((TextView) a.findViewById(R.id.ed1)).setText("13912345678");
		// Logging in with a phone but no code is caught on the screen.
		click(a, R.id.login);
		assertEquals("验证码填写有误...", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.ed2)).setText("0000");
		// 0000 is a wrong code, so the server refuses it and nothing is stored.
		click(a, R.id.login);
		waitFor("fail toast", () -> "登录失败 , 请重试...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", GetData.getMyMessage(app));
		click(a, R.id.yanzhengma);
		((TextView) a.findViewById(R.id.ed2)).setText(code("13912345678"));
		click(a, R.id.login);
		waitFor("finish", a::isFinishing);
		// An unknown phone becomes customer 1003, with nil in the fields it lacks and a zero
		// balance, and no reminder dialog appears.
		assertEquals("13912345678,1003,nil,nil,nil,nil,nil", GetData.getMyMessage(app));
		assertEquals("0.00", GetData.getCredit(app));
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyCustomDialog);
	}

	// Leaving the login screen while the code request is on its way
	@Test
	public void leaveLoginWhileCodeIsRequested() {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		((TextView) c.get().findViewById(R.id.ed1)).setText(PHONE);
		click(c.get(), R.id.yanzhengma);
		// The activity is destroyed while the code request is still in flight.
		c.pause().stop().destroy();
		long end = System.currentTimeMillis() + 2000;
		// Idles for two seconds of real time so the late reply reaches the destroyed screen; the
		// test passes if nothing throws.
		waitFor("the reply", () -> System.currentTimeMillis() > end);
	}

	// Driver list with distances; a tap opens the driver page
	@Test
	public void driverList() {
		loggedIn();
		MapDriverContent m = main();
		click(m, R.id.driver_list_btn);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.listview);
		// Six drivers are near the position.
		assertEquals(6, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("王建国", text(row, R.id.name));
		// Distances are shown with one decimal place followed by KM.
		assertEquals("0.3KM", text(row, R.id.km));
		assertEquals("代驾：326次", text(row, R.id.gonghao));
		assertEquals("2.5KM", text(lv.getAdapter().getView(5, null, lv), R.id.km));
		// The tap passes the driver's fields as list extras: list1 the name, list7 the driver id
		// and list13 the latitude.
		lv.performItemClick(null, 1, 1);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(DriverContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("李明", i.getStringExtra("list1"));
		assertEquals("102", i.getStringExtra("list7"));
		assertEquals("39.1365", i.getStringExtra("list13"));
	}

	// The list opened before the drivers arrive fills when they do
	@Test
	public void driverListOpenedBeforeDrivers() {
		loggedIn();
		// Stopping before visible() keeps the drivers from arriving yet, as the null adapter below
		// shows.
		ActivityController<MapDriverContent> c = Robolectric.buildActivity(MapDriverContent.class).create().start().resume();
		MapDriverContent m = c.get();
		m.findViewById(R.id.driver_list_btn).performClick();
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		assertEquals(null, lv.getAdapter());
		c.visible();
		// Once the screen is visible, the list that is already open must pick up the drivers
		// without being reopened.
		waitFor("drivers in the list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 6);
		lv.performItemClick(null, 1, 1);
		assertEquals("李明", shadowOf(m).getNextStartedActivity().getStringExtra("list1"));
	}

	// A row without an avatar shows the default picture, not the one its view showed before
	@Test
	public void driverListRowWithoutAvatar() {
		loggedIn();
		MapDriverContent m = main();
		click(m, R.id.driver_list_btn);
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		View row = lv.getAdapter().getView(0, null, lv);
		ImageView img = (ImageView) row.findViewById(R.id.touxiang);
		// Waits until the loaded avatar replaces the default picture in row 0's view.
		waitFor("avatar", () -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.driver_avator_default);
		// Clears row 1's avatar, then binds row 1 into row 0's view, which still shows the loaded
		// image.
		m.listData.get(1).setUp5("");
		lv.getAdapter().getView(1, row, lv);
		shadowOf(Looper.getMainLooper()).idle();
		// The default picture must return instead of the recycled image.
		assertEquals(R.drawable.driver_avator_default, shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	// Driver page from a marker: details, reviews, order this driver; a busy driver -> dialog
	@Test
	public void driverPageOrdersThisDriver() throws Exception {
		loggedIn();
		MapDriverContent m = main();
		MapDriverContent_fragment f = (MapDriverContent_fragment) m.getFragmentManager().findFragmentById(R.id.fragment_layout);
		// Calls the fragment's marker handler directly with the first marker.
		f.onMarkerClick(markers(m).get(0));
		Intent i = shadowOf(m).getNextStartedActivity();
		DriverContentActivity a = Robolectric.buildActivity(DriverContentActivity.class, i).setup().get();
		assertEquals("王建国", text(a, R.id.tv0));
		assertEquals("距离：0.3公里", text(a, R.id.tv2));
		assertEquals("天津站", text(a, R.id.tv001));
		ListView lv = (ListView) a.findViewById(R.id.listview);
		waitFor("reviews", () -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("非常满意", text(lv.getAdapter().getView(0, null, lv), R.id.tv2));
		assertEquals("满意", text(lv.getAdapter().getView(1, null, lv), R.id.tv2));
		click(a, R.id.ok);
		waitFor("order", a::isFinishing);
		JSONObject o = currentOrder();
		// The order lists only this driver, and the stored order string is the customer id
		// followed by the order id.
		assertEquals("[\"101\"]", o.getJSONArray("drivers").toString());
		assertEquals("1001," + o.getString("id"), GetData.getOrder(app));
		// A second order for the same, now busy driver is refused with a dialog, and the page
		// stays open.
		DriverContentActivity b = Robolectric.buildActivity(DriverContentActivity.class, i).setup().get();
		click(b, R.id.ok);
		assertTrue(text(dialog(), R.id.message).startsWith("系统繁忙，未下单成功"));
		assertFalse(b.isFinishing());
	}

	// One-click order for two drivers at the current address
	@Test
	public void placeOrderForTwoDrivers() throws Exception {
		loggedIn();
		MapDriverContent m = main();
		// The address must have changed from 待定 before the order screen copies it.
		waitFor("address", () -> !LocationService.getAdress().equals("待定"));
		click(m, R.id.findding_driving_btn);
		PlaceOrderaActivity a = next(m, PlaceOrderaActivity.class);
		assertEquals(PHONE, text(a, R.id.ed1));
		assertEquals("天津站", text(a, R.id.ed2));
		// Four bt1 presses show 4, four bt2 presses bring the count down to 1, and one more bt1
		// press makes it 2 drivers.
		for (int k = 0; k < 4; k++)
			click(a, R.id.bt1);
		assertEquals("4", text(a, R.id.num2));
		for (int k = 0; k < 4; k++)
			click(a, R.id.bt2);
		assertEquals("1", text(a, R.id.num2));
		click(a, R.id.bt1);
		click(a, R.id.ok);
		waitFor("order", a::isFinishing);
		JSONObject o = currentOrder();
		assertEquals("[\"101\",\"102\"]", o.getJSONArray("drivers").toString());
		assertEquals("天津站", o.getString("from"));
		assertEquals("1001," + o.getString("id"), GetData.getOrder(app));
		assertFalse(GetData.getUUID(app).isEmpty());
		// The push alias is the phone number followed by the device id.
		assertEquals(PHONE + GetData.getUUID(app), o.getString("alias"));
	}

	// Errors: empty address; more drivers than are free nearby, or none at all -> no-driver dialog
	@Test
	public void placeOrderErrors() throws Exception {
		loggedIn();
		PlaceOrderaActivity a = Robolectric.buildActivity(PlaceOrderaActivity.class).setup().get();
		((TextView) a.findViewById(R.id.ed2)).setText("");
		// An empty address is rejected on the screen with a toast.
		click(a, R.id.ok);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The order count is kept so the test can show below that no order was created.
		int orders = StubServer.data().getJSONArray("orders").length();
		// Three presses ask for more drivers than are free near the first spot; the second spot
		// has no drivers at all.
		for (int k = 0; k < 3; k++)
			click(a, R.id.bt1);
		String[][] spots = { { "天津南站", "39.057", "117.063" }, { "上海站", "31.2495", "121.456" } };
		for (String[] s : spots) {
			click(a, R.id.zidingyi_lac);
			// Feeds the picker's result code 1, with the place name and coordinates, back by hand.
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 1, new Intent().putExtra("lac", s[0]).putExtra("lat", s[1]).putExtra("lng", s[2]));
			click(a, R.id.ok);
			Dialog d = dialog();
			assertTrue(text(d, R.id.message).startsWith("暂时没有司机可以提供服务"));
			// Dismissed so that the next dialog() wait sees a new showing dialog.
			d.dismiss();
		}
		assertEquals(orders, StubServer.data().getJSONArray("orders").length());
		assertFalse(a.isFinishing());
	}

	// Pick a place: places around, keyword search with paging (a late reply for an earlier keyword is dropped,
	// a keyword not found empties the list, the next keyword pages again), map pan; the pick is ordered
	@Test
	public void pickPlaceForOrder() throws Exception {
		loggedIn();
		PlaceOrderaActivity p = Robolectric.buildActivity(PlaceOrderaActivity.class).setup().get();
		click(p, R.id.bt3);
		assertEquals(View.VISIBLE, p.findViewById(R.id.view).getVisibility());
		click(p, R.id.zidingyi_lac);
		Intent req = shadowOf(p).getNextStartedActivityForResult().intent;
		// The picker receives the current latitude as a string.
		assertEquals("39.1365", req.getStringExtra("lat"));
		CustomLocationAty a = Robolectric.buildActivity(CustomLocationAty.class, req).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.listview);
		waitFor("places around", () -> lv.getAdapter().getCount() > 1);
		assertEquals("天津站", text(lv.getAdapter().getView(0, null, lv), R.id.name));
		assertEquals("天津站地铁站", text(lv.getAdapter().getView(1, null, lv), R.id.name));
		TextView key = (TextView) a.findViewById(R.id.searchkey);
		// Typing 天 and then 天津 at once means the reply for 天 may arrive late, and it must be
		// dropped.
		key.setText("天");
		key.setText("天津");
		// The first page for 天津 has 11 rows, and the extra idle checks that no late reply changes
		// that.
		waitFor("first page", () -> lv.getAdapter().getCount() == 11);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, lv.getAdapter().getCount());
		key.setText("无此地名");
		// An unknown keyword leaves a single child view in the list after one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, lv.getChildCount());
		for (String k : new String[] { "天津", "天" }) {
			key.setText(k);
			waitFor("first page of " + k, () -> lv.getAdapter().getCount() == 11);
			// Scrolling to position 10 loads the next page, making 16 rows, together with the
			// all-loaded toast.
			lv.setSelection(0);
			shadowOf(Looper.getMainLooper()).idle();
			lv.smoothScrollToPosition(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			waitFor("last page of " + k, () -> lv.getAdapter().getCount() == 16);
			assertEquals("数据全部加载完毕！", ShadowToast.getTextOfLatestToast());
		}
		MapView mv = (MapView) ((android.view.ViewGroup) a.findViewById(R.id.ll_mapview)).getChildAt(0);
		// Moving the map centre reloads the places around the new centre.
		mv.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.1530, 117.1830)));
		waitFor("places around new centre", () -> text(lv.getAdapter().getView(0, null, lv), R.id.name).equals("天津之眼"));
		lv.performItemClick(null, 0, 0);
		assertTrue(a.isFinishing());
		// A pick returns code 1 with the place name and coordinates, and 39.1530 comes back as
		// "39.153".
		assertEquals(1, shadowOf(a).getResultCode());
		Intent res = shadowOf(a).getResultIntent();
		assertEquals("39.153", res.getStringExtra("lat"));
		shadowOf(p).receiveResult(req, 1, res);
		assertEquals("天津之眼", text(p, R.id.ed2));
		click(p, R.id.ok);
		waitFor("order", p::isFinishing);
		JSONObject o = currentOrder();
		assertEquals("天津之眼", o.getString("from"));
		// 117.1830 is stored as "117.183".
		assertEquals("117.183", o.getString("lng"));
	}

	// Current orders from the banner; the call button dials the driver, also for an order without an avatar
	@Test
	public void currentOrdersCallTheDriver() throws Exception {
		loggedIn();
		// Adds a current order for customer 1001 with driver 102, so the banner appears.
		StubServer.data().getJSONArray("orders").put(new JSONObject().put("id", "50006").put("cid", "1001").put("drivers", new JSONArray().put("102"))
				.put("time", "2024-06-02 21:00:00").put("current", 1).put("comment", ""));
		MapDriverContent m = main();
		waitFor("banner", () -> StaticData.dangQianDingDan_list != null && m.findViewById(R.id.now_dingdan_latyou).getVisibility() == View.VISIBLE);
		click(m, R.id.now_dingdan_latyou);
		DangQianList a = next(m, DangQianList.class);
		ListView lv = (ListView) a.findViewById(R.id.listView);
		// getChildAt works because setup has already laid out the list.
		View row = lv.getChildAt(0);
		assertEquals("李明", text(row, R.id.driver_name));
		assertEquals("TJ0102", text(row, R.id.driver_no));
		assertEquals("2024-06-02 21:00:00", text(row, R.id.accept_time));
		row.findViewById(R.id.call_btn).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call button starts ACTION_CALL with the driver's mobile number as a tel: URI.
		assertEquals("tel:13920000102", call.getDataString());
		// Sets the static list directly to an entry without an avatar field, so a new screen is
		// built from it without asking the server.
		StaticData.dangQianDingDan_list = new JSONArray().put(new JSONObject().put("name", "李明").put("account", "TJ0102")
				.put("mobile", "13920000102").put("time", "2024-06-02 21:00:00"));
		DangQianList b = Robolectric.buildActivity(DangQianList.class).setup().get();
		row = ((ListView) b.findViewById(R.id.listView)).getChildAt(0);
		assertEquals("李明", text(row, R.id.driver_name));
		row.findViewById(R.id.call_btn).performClick();
		assertEquals("tel:13920000102", shadowOf(b).getNextStartedActivity().getDataString());
	}
}
