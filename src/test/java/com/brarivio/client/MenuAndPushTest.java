/*
 * Robolectric tests cover the side menu actions, the push messages and the countdown one-click
 * order on the main map screen. Tests click views, then poll for the matching dialog, toast or
 * stored value, and read the next started intent to check navigation. push sends a JPush broadcast
 * and drains the main looper so receivers run before the checks. Tests change StubServer data
 * mid-run to steer the screen into a given branch, such as an update being available or no drivers
 * nearby.
 */
package com.brarivio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brarivio.client.Login.LoginActivity;
import com.brarivio.client.MapContent.MapDriverContent;
import com.brarivio.client.Util.RandomUtil;
import com.brarivio.client.Util.StaticData;
import com.brarivio.client.Util.WebServiceClient;
import com.brarivio.client.about.AboutActivity;
import com.brarivio.client.agreement.agreementActivity;
import com.brarivio.client.dialog.DaoJiShiDialog;
import com.brarivio.client.dialog.MyCustomDialog;
import com.brarivio.client.getsetDate.GetData;
import com.brarivio.client.getsetDate.SetData;
import com.brarivio.client.service.LocationService;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MenuAndPushTest extends AppTestBase {
	/**
	 * Gives customer 1001 a current order with driver 101, so pushes that refresh current orders
	 * find one.
	 */
	private static final String ORDER = "androidcustomers/order/v1;c_id'1001;driverid'101;address'天津站;latitude'39.1365;longitude'117.2107;alias'x";

	private MapDriverContent main() {
		return Robolectric.buildActivity(MapDriverContent.class).setup().get();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Matches the message exactly, not by substring, and only on the latest dialog while it is
	 * showing. It then returns that dialog for its buttons.
	 */
	private static MyCustomDialog waitDialog(String message) {
		waitFor("dialog " + message, () -> ShadowDialog.getLatestDialog() instanceof MyCustomDialog
				&& ShadowDialog.getLatestDialog().isShowing() && text(ShadowDialog.getLatestDialog(), R.id.message).equals(message));
		return (MyCustomDialog) ShadowDialog.getLatestDialog();
	}

	private static void waitToast(String t) {
		waitFor("toast " + t, () -> t.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * getNextStartedActivity takes the intent off a queue, so each call returns the next one and
	 * null once none are left.
	 */
	private Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	// Log out clears the login string and opens the login screen
	@Test
	public void logOut() {
		loggedIn();
		MapDriverContent a = main();
		a.findViewById(R.id.tv_tuichu).performClick();
		waitFor("logged out", () -> RandomUtil.massge(a).equals(""));
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		assertEquals("手机号登陆", ((TextView) a.findViewById(R.id.tv0)).getText().toString());
	}

	// A logout the server refuses keeps the login and says so
	@Test
	public void logOutRefused() {
		// The second field 9999 makes the stub server refuse the logout, so the stored login must
		// stay unchanged.
		SetData.setMyMessage(app, PHONE + ",9999");
		MapDriverContent a = main();
		a.findViewById(R.id.tv_tuichu).performClick();
		waitToast("用户退出失败 , 请重试...");
		assertEquals(PHONE + ",9999", RandomUtil.massge(a));
	}

	// Same version -> toast; another version -> update dialog whose button opens the download
	@Test
	public void versionCheck() throws Exception {
		MapDriverContent a = main();
		a.findViewById(R.id.version_btn).performClick();
		waitToast("当前已是最新版本");
		// Raising the server version above the app's turns the second check into the update
		// dialog.
		StubServer.data().getJSONObject("update").put("currentversion", "1.1").put("message", "1.1版：新功能");
		a.findViewById(R.id.version_btn).performClick();
		MyCustomDialog d = waitDialog("1.1版：新功能");
		d.findViewById(R.id.ok).performClick();
		Intent i = started(a);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(System.getProperty("brarivio.admin") + "download/client-1.0.apk", i.getDataString());
	}

	// Share opens a chooser carrying the app's text and url
	@Test
	public void share() {
		MapDriverContent a = main();
		a.findViewById(R.id.shared).performClick();
		Intent c = started(a);
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		// The chooser wraps the real send intent as EXTRA_INTENT.
		Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, s.getAction());
		assertEquals("开车喝酒了怎么办，找星辰代驾！ http://app.example/welcome/app_download_client", s.getStringExtra(Intent.EXTRA_TEXT));
	}

	// About opens and its back button closes it; the agreement shows its text
	@Test
	public void aboutAndAgreement() {
		MapDriverContent a = main();
		a.findViewById(R.id.about_us).performClick();
		// Robolectric only records the started intent, so the target activity is built from it by
		// hand.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(a)).setup().get();
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
		a.findViewById(R.id.xieyi_btn).performClick();
		agreementActivity ag = Robolectric.buildActivity(agreementActivity.class, started(a)).setup().get();
		assertTrue(((TextView) ag.findViewById(R.id.tv0)).getText().toString().startsWith("1、本协议适用于"));
	}

	// Phone and phone icon open the hotline dialog; its button calls the number
	@Test
	public void servicePhone() {
		MapDriverContent a = main();
		String phone = a.getString(R.string.phone);
		// Both views must behave the same, so one loop runs the full dialog-and-call flow for
		// each.
		for (int id : new int[] { R.id.phone, R.id.phone_ico }) {
			a.findViewById(id).performClick();
			MyCustomDialog d = waitDialog(phone);
			assertEquals("客服热线", text(d, R.id.title));
			d.findViewById(R.id.ok).performClick();
			Intent i = started(a);
			assertEquals(Intent.ACTION_CALL, i.getAction());
			assertEquals("tel:" + phone, i.getDataString());
			assertFalse(d.isShowing());
		}
	}

	private void push(String message) {
		// The category and the order id extra are part of the broadcast sent by push; idle() then
		// runs the receivers on the main thread.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.brarivio.client")
				.putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, "{\"order_id\":\"50006\"}"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MapDriverContent settled() {
		MapDriverContent a = main();
		// Waiting until every driver has a marker means startup work is over before the test acts.
		waitFor("drivers", () -> a.listData != null && !a.listData.isEmpty() && markers(a).size() == a.listData.size());
		return a;
	}

	// "司机已接单" -> dialog and the current-order banner
	@Test
	public void driverAccepted() throws Exception {
		loggedIn();
		MapDriverContent a = settled();
		View banner = a.findViewById(R.id.now_dingdan_latyou);
		assertEquals(View.GONE, banner.getVisibility());
		WebServiceClient.PostAccessWeb(ORDER);
		push("司机已接单");
		waitDialog("司机已接单");
		waitFor("banner", () -> banner.getVisibility() == View.VISIBLE);
		assertTrue(((TextView) a.findViewById(R.id.now_dingdan)).getText().toString().contains("王建国"));
	}

	// A closed main screen no longer answers pushes
	@Test
	public void closedMainScreenIgnoresPushes() {
		loggedIn();
		// The screen is created and destroyed at once; pushes sent after that must raise no
		// dialog.
		Robolectric.buildActivity(MapDriverContent.class).setup().destroy();
		// Dialogs from setup are cleared so a null latest dialog really means none were shown.
		ShadowDialog.reset();
		push("司机已接单");
		push("附近司机都拒单");
		assertNull(ShadowDialog.getLatestDialog());
	}

	// Each push phrase shows its own dialog; the group ones refresh orders; others show nothing
	@Test
	public void pushPhrases() throws Exception {
		loggedIn();
		settled();
		WebServiceClient.PostAccessWeb(ORDER);
		// Each pair is a push message and the dialog text expected for it; null means no dialog at
		// all.
		String[][] cases = { { "组长已接单", "组长已接单" }, { "队员1已接单", "组员1已接单" }, { "队员2已接单", "组员2已接单" },
				{ "队员3已接单", "组员3已接单" }, { "附近司机都拒单", "所有司机已拒绝订单" }, { "明天下雨", null } };
		for (String[] c : cases) {
			ShadowDialog.reset();
			// Clearing the list lets the waitFor below spot the refresh caused by this phrase.
			StaticData.dangQianDingDan_list = null;
			push(c[0]);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals(c[0], c[1], d == null ? null : text(d, R.id.message));
			if (c[0].endsWith("已接单"))
				waitFor("orders of " + c[0], () -> StaticData.dangQianDingDan_list != null);
		}
	}

	private MapDriverContent countdown() {
		loggedIn();
		MapDriverContent a = settled();
		new DaoJiShiDialog(a, a, a).show();
		return a;
	}

	private void ordered(MapDriverContent a) throws Exception {
		waitToast("订单已下发 , 请耐心等待");
		JSONArray os = StubServer.data().getJSONArray("orders");
		// The newly placed order is the last entry of the server's order array.
		JSONObject o = os.getJSONObject(os.length() - 1);
		assertEquals("1001," + o.getString("id"), GetData.getOrder(a));
		assertEquals("1001", o.getString("cid"));
		assertEquals(1, o.getInt("current"));
		// The one-click order goes to driver 101 alone and starts from the current located
		// address.
		assertEquals("[\"101\"]", o.getJSONArray("drivers").toString());
		assertEquals(LocationService.getAdress(), o.getString("from"));
		assertTrue(a.isFinishing());
	}

	// Ok on the countdown dialog places a one-click order at the current place
	@Test
	public void countdownOk() throws Exception {
		MapDriverContent a = countdown();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		ordered(a);
	}

	// The countdown running out places the same order
	@Test
	public void countdownOver() throws Exception {
		MapDriverContent a = countdown();
		DaoJiShiDialog d = (DaoJiShiDialog) ShadowDialog.getLatestDialog();
		Chronometer ch = (Chronometer) d.findViewById(R.id.chronometer);
		// The tick is called by hand after moving the clock. The dialog is still open at 4 s and
		// closed at 6 s, so the limit lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		d.onChronometerTick(ch);
		assertTrue(d.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		d.onChronometerTick(ch);
		assertFalse(d.isShowing());
		ordered(a);
	}

	// No free driver within 5 km -> no-driver dialog whose button calls the hotline
	@Test
	public void countdownNoDriver() throws Exception {
		MapDriverContent a = countdown();
		// An empty driver list on the server makes the one-click lookup find no free driver.
		StubServer.data().put("drivers", new JSONArray());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		waitDialog("附近5公里内没有空闲司机").findViewById(R.id.ok).performClick();
		Intent i = started(a);
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:" + a.getString(R.string.phone), i.getDataString());
		// No order is stored when no driver was found.
		assertEquals("", GetData.getOrder(a));
	}
}
