/*
 * Robolectric tests of the account screens, each driven through views and checked against
 * StubServer's data. They cover order history and rating, the price list with a city pick,
 * feedback, pushed announcements, recharge through payment, the order state screen, the SMS
 * gateway and the toasts for missing input.
 */
package com.brarivio.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brarivio.client.Interface.DataDownloadSendListener;
import com.brarivio.client.MapContent.MapDriverContent;
import com.brarivio.client.MyDingDan.MyDingDanActivity;
import com.brarivio.client.MyDingDan.MyDingDanContentActivity;
import com.brarivio.client.MyDingDan.MyWeiPingJiaOrderActivity;
import com.brarivio.client.MyDingDan.OrderStateActivity;
import com.brarivio.client.Util.StaticData;
import com.brarivio.client.Util.WebServiceClient;
import com.brarivio.client.application.ApplicationExt;
import com.brarivio.client.asytask.JsonSendTask;
import com.brarivio.client.dialog.MyCustomDialog;
import com.brarivio.client.feedback.feedbackActivity;
import com.brarivio.client.getsetDate.GetData;
import com.brarivio.client.getsetDate.SetData;
import com.brarivio.client.mymessage.MyMessageActivity;
import com.brarivio.client.mymessage.MyMessageContent;
import com.brarivio.client.pay.PayActivity;
import com.brarivio.client.prace.CityActivity;
import com.brarivio.client.prace.praceActivity;
import com.pingplusplus.android.PaymentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class AccountTest extends AppTestBase {

	/**
	 * Builds the activity and runs it through setup, which takes it from create to visible.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Casts to TextView, so passing any other kind of view throws ClassCastException.
	 */
	private static String t(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Asks the adapter for a row with no view to recycle, so the row is bound from scratch and is
	 * not attached to the list.
	 */
	private static View row(ListView l, int i) {
		return l.getAdapter().getView(i, null, l);
	}

	/**
	 * These screens set the adapter only after their data has arrived, so a non-null adapter marks
	 * the load as finished.
	 */
	private static ListView loaded(Activity a) {
		ListView l = a.findViewById(R.id.listview);
		waitFor("list", () -> l.getAdapter() != null);
		return l;
	}

	/**
	 * Searches the orders in the server data by id; the loop has no bound, so an unknown id ends
	 * in the JSON library's exception once the index runs past the end.
	 */
	private static JSONObject order(String id) throws Exception {
		JSONArray a = StubServer.data().getJSONArray("orders");
		for (int i = 0;; i++)
			if (a.getJSONObject(i).getString("id").equals(id))
				return a.getJSONObject(i);
	}

	// History rows, refresh, a rated order's details, an unrated one to rating
	@Test
	public void historyListsOrdersAndOpensThem() {
		loggedIn();
		MyDingDanActivity a = open(MyDingDanActivity.class, null);
		ListView l = loaded(a);
		// Customer 1001 has four orders in the server data.
		assertEquals(4, l.getAdapter().getCount());
		View r = row(l, 2);
		assertEquals("李明", t(r.findViewById(R.id.tv0)));
		assertEquals("评价：这个师傅服务不错 , 赞一个", t(r.findViewById(R.id.tv2)));
		// The star image is checked by the drawable resource it was created from, here xing4.
		assertEquals(R.drawable.xing4, shadowOf(((ImageView) r.findViewById(R.id.xing_img)).getDrawable()).getCreatedFromResId());
		// Row 0 is an order that has no rating yet.
		assertEquals("未评价", t(row(l, 0).findViewById(R.id.tv2)));
		// Refresh removes the adapter before reloading, so the list has to be awaited again.
		a.findViewById(R.id.shuaxin).performClick();
		assertNull(l.getAdapter());
		l = loaded(a);
		l.performItemClick(row(l, 2), 2, 2);
		// Robolectric only records started intents, so the details screen is built by hand from
		// the recorded one.
		MyDingDanContentActivity c = open(MyDingDanContentActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("订单号：50003", t(c.findViewById(R.id.tv0)));
		assertEquals("等待时间：40分0秒", t(c.findViewById(R.id.tv7)));
		assertEquals("行驶里程：14.2Km", t(c.findViewById(R.id.tv9)));
		assertEquals("￥99", t(c.findViewById(R.id.tv10)));
		l.performItemClick(row(l, 0), 0, 0);
		// An unrated row is started for a result, so the rating screen can report back to the
		// history.
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MyWeiPingJiaOrderActivity.class.getName(), i.getComponent().getClassName());
		// list1 carries the order id.
		assertEquals("50005", i.getStringExtra("list1"));
	}

	// A finished order's row view reused for the current order shows it as current again
	@Test
	public void historyRowReusedForCurrentOrder() throws Exception {
		loggedIn();
		// Places a current order directly through the web client; fields are separated by ; and
		// each name is separated from its value by '.
		WebServiceClient.PostAccessWeb("androidcustomers/order/v1;c_id'1001;driverid'101;address'天津站;latitude'39.1365;longitude'117.2107;alias'x");
		ListView l = loaded(open(MyDingDanActivity.class, null));
		// Binds position 0, the current order, into the view made for row 1, a finished order, so
		// every field has to be reset on reuse.
		View r = l.getAdapter().getView(0, row(l, 1), l);
		// A current row shows tv04, has no top padding and an empty comment text.
		assertEquals(View.VISIBLE, r.findViewById(R.id.tv04).getVisibility());
		assertEquals(0, r.findViewById(R.id.layout).getPaddingTop());
		assertEquals("", t(r.findViewById(R.id.tv2)));
	}

	// Stars and a preset comment are stored and the history reloads
	@Test
	public void ratingAnOrderStoresItAndReloadsHistory() throws Exception {
		loggedIn();
		MyDingDanActivity h = open(MyDingDanActivity.class, null);
		ListView l = loaded(h);
		// Row 1 is the unrated order 50004.
		l.performItemClick(row(l, 1), 1, 1);
		IntentForResult f = shadowOf(h).getNextStartedActivityForResult();
		MyWeiPingJiaOrderActivity w = open(MyWeiPingJiaOrderActivity.class, f.intent);
		assertEquals("等待时间：20分0秒", t(w.findViewById(R.id.tv7)));
		RatingBar bar = w.findViewById(R.id.ratingBar1);
		// Each right-key press raises the bar by one step, and the server then stores a rate of 4.
		for (int k = 0; k < 4; k++)
			bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		w.findViewById(R.id.tv01).performClick();
		// tv01 opens a dialog of preset comments, and item 1 is picked and copied into tv01.
		ListView names = ShadowDialog.getLatestDialog().findViewById(R.id.message_listview);
		names.performItemClick(null, 1, 1);
		assertEquals("非常满意", t(w.findViewById(R.id.tv01)));
		w.findViewById(R.id.ok).performClick();
		// The screen finishes only after the server has accepted the rating.
		waitFor("rated", w::isFinishing);
		assertEquals(4, order("50004").getInt("rate"));
		assertEquals("非常满意", order("50004").getString("comment"));
		// Feeding the rating screen's result back to the history triggers its reload.
		shadowOf(h).receiveResult(f.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		l = loaded(h);
		assertEquals("评价：非常满意", t(row(l, 1).findViewById(R.id.tv2)));
	}

	// Prices and notes for the city, then another city picked
	@Test
	public void priceListForCityAndPickedCity() {
		// The stored city decides which price table is requested.
		SetData.setCity(app, "天津市");
		praceActivity p = open(praceActivity.class, null);
		ListView l = loaded(p);
		assertEquals(3, l.getAdapter().getCount());
		assertEquals("22:00-24:00", t(row(l, 1).findViewById(R.id.tv1)));
		assertEquals("59元", t(row(l, 1).findViewById(R.id.tv2)));
		String notes = t(p.findViewById(R.id.tv4));
		// The notes text is built from the city's extra charge rules.
		assertTrue(notes, notes.contains("超过10公里后 , 每5公里加收20元") && notes.contains("收费20元"));
		p.findViewById(R.id.city).performClick();
		// The city button starts CityActivity for a result and passes the open cities as JSON.
		Intent i = shadowOf(p).getNextStartedActivityForResult().intent;
		CityActivity c = open(CityActivity.class, i);
		ListView cities = c.findViewById(R.id.listview);
		// Index 1 shows that the list keeps the server's order.
		assertEquals("北京市", cities.getAdapter().getItem(1));
		cities.performItemClick(null, 1, 1);
		// CityActivity answers with code 0 and the cityname extra; passing that back updates the
		// button and reloads the prices.
		shadowOf(p).receiveResult(i, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("北京市", t(p.findViewById(R.id.city)));
		l = loaded(p);
		// The other city's table has two rows.
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("49元", t(row(l, 0).findViewById(R.id.tv2)));
	}

	// Feedback reaches the server whole, separators and all
	@Test
	public void feedbackIsStored() throws Exception {
		loggedIn();
		feedbackActivity f = open(feedbackActivity.class, null);
		((EditText) f.findViewById(R.id.edit1)).setText("司机很准时;赞'好");
		// The text set above contains ; and ', the two separators of the request format.
		f.findViewById(R.id.ok).performClick();
		waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof MyCustomDialog);
		assertEquals("反馈已提交成功", t(ShadowDialog.getLatestDialog().findViewById(R.id.message)));
		JSONObject fb = StubServer.data().getJSONArray("feedback").getJSONObject(0);
		assertEquals("1001", fb.getString("c_id"));
		// The server receives them as the full-width ； and ’, so the content arrives whole instead
		// of breaking the request apart.
		assertEquals("司机很准时；赞’好", fb.getString("content"));
	}

	// Pushed ids, badge, list, content page and read mark; the device id is kept
	@Test
	public void announcementsFromPushAreListedAndRead() {
		// The device id exists before the application's onCreate runs again and has to survive it
		// unchanged.
		String uuid = GetData.getUUID(app);
		assertFalse(uuid.isEmpty());
		((ApplicationExt) app).onCreate();
		assertEquals(uuid, GetData.getUUID(app));
		// Each broadcast carries the package category and a JSON extra with the id, which
		// NotificationReceiver reads.
		for (String id : new String[] { "1", "2" })
			app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory("com.brarivio.client")
					.putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"" + id + "\"}"));
		// Broadcasts are delivered through the main looper, so idling it runs the receiver for
		// both.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1,2", StaticData.messageIds);
		ActivityController<MapDriverContent> mc = Robolectric.buildActivity(MapDriverContent.class).setup();
		MapDriverContent m = mc.get();
		// The badge shows the unread count, 2.
		assertEquals("2", t(m.findViewById(R.id.news_acount)));
		m.findViewById(R.id.mail).performClick();
		MyMessageActivity a = open(MyMessageActivity.class, shadowOf(m).getNextStartedActivity());
		ListView l = a.findViewById(R.id.listView);
		// The notices come from the server, so the count is awaited.
		waitFor("notices", () -> l.getAdapter().getCount() == 2);
		assertEquals("充值优惠", t(row(l, 0).findViewById(R.id.message_title)));
		// Opening the notice at position 1 marks id 1 as read: the unread count drops to 1, and
		// the read ids become "1," with a trailing comma.
		l.performItemClick(row(l, 1), 1, 1);
		assertEquals(1, StaticData.not_readed_ids);
		assertEquals("1,", GetData.getReadedMessageId(app));
		MyMessageContent c = open(MyMessageContent.class, shadowOf(a).getNextStartedActivity());
		assertEquals("服务开通", t(c.findViewById(R.id.message_title)));
		assertEquals("代驾服务已在天津市、北京市开通，欢迎使用。", t(c.findViewById(R.id.message_content)));
		// A drawable on the picture view shows that the notice image was loaded.
		assertNotNull(((ImageView) c.findViewById(R.id.picture)).getDrawable());
		// Pausing and resuming the main screen refreshes the badge from the lowered count.
		mc.pause().resume();
		assertEquals("1", t(m.findViewById(R.id.news_acount)));
	}

	/**
	 * Runs the payment screen for the intent and hands its result code and data back to the
	 * recharge screen, as the system would.
	 */
	private static void pay(Activity p, Intent i) {
		Activity s = open(PaymentActivity.class, i);
		shadowOf(p).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	// Recharge from the menu, charge, payment answer unpaid then paid
	@Test
	public void rechargeGoesThroughPayment() throws Exception {
		loggedIn();
		MapDriverContent m = open(MapDriverContent.class, null);
		m.findViewById(R.id.recharge).performClick();
		PayActivity p = open(PayActivity.class, shadowOf(m).getNextStartedActivity());
		// Picks the 100 preset and the alipay channel before paying.
		p.findViewById(R.id.money_100).performClick();
		p.findViewById(R.id.alipay).performClick();
		p.findViewById(R.id.pay_btn).performClick();
		// peek leaves the intent in the queue, so the next line can still take it.
		waitFor("charge", () -> shadowOf(p).peekNextStartedActivity() != null);
		Intent i = shadowOf(p).getNextStartedActivity();
		// The charge goes out as an intent to WXPayEntryActivity, with the charge JSON in the
		// payment extra.
		assertEquals("com.brarivio.client.wxapi.WXPayEntryActivity", i.getComponent().getClassName());
		JSONObject ch = new JSONObject(i.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		// Amounts are in fen, so 100 yuan is 10000.
		assertEquals(10000, ch.getInt("amount"));
		assertEquals("alipay", ch.getString("channel"));
		// The charge's order number matches the one the server recorded.
		assertEquals(ch.getString("order_no"), StubServer.data().getJSONArray("charges").getJSONObject(0).getString("order_no"));
		pay(p, i);
		// PaymentActivity answers fail by default, so the first attempt shows the failure toast
		// and the screen stays open.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("充值失败！"));
		assertFalse(p.isFinishing());
		// The finally block restores the fail answer even if pay throws, so later tests see the
		// default.
		PaymentActivity.answerForTest("success");
		try {
			pay(p, i);
		} finally {
			PaymentActivity.answerForTest("fail");
		}
		assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(p.isFinishing());
	}

	// A custom amount in yuan and fen replaces the preset checked before it
	@Test
	public void rechargeCustomAmount() throws Exception {
		loggedIn();
		PayActivity p = open(PayActivity.class, null);
		p.findViewById(R.id.money_100).performClick();
		EditText custom = p.findViewById(R.id.money_custom);
		// The custom field gets focus and text after the 100 preset was checked, and the charge
		// must use the typed value.
		custom.requestFocus();
		custom.setText("12.5");
		p.findViewById(R.id.wechatpay).performClick();
		p.findViewById(R.id.pay_btn).performClick();
		waitFor("charge", () -> shadowOf(p).peekNextStartedActivity() != null);
		JSONObject ch = new JSONObject(shadowOf(p).getNextStartedActivity().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		// 12.5 yuan becomes 1250 fen.
		assertEquals(1250, ch.getInt("amount"));
	}

	// The order state screen shows its message
	@Test
	public void orderStateShowsMessage() {
		// The screen shows the message extra and closes on ok.
		OrderStateActivity o = open(OrderStateActivity.class, new Intent(app, OrderStateActivity.class).putExtra("message", "订单重复"));
		assertEquals("订单重复", t(o.findViewById(R.id.tv1)));
		o.findViewById(R.id.ok).performClick();
		assertTrue(o.isFinishing());
	}

	// SMS task and SOAP call land in the gateway's outbox
	@Test
	public void smsGoesThroughGateway() throws Exception {
		// A one-element array lets the anonymous listener store the reply that the test reads.
		String[] got = new String[1];
		// The task's input is the phone number and the text joined by a comma, and the outbox
		// entry holds them as two separate parts.
		JsonSendTask s = new JsonSendTask(PHONE + ",您好");
		s.setDataDownloadListener(new DataDownloadSendListener() {
			public void dataDownloadedSendSuccessfully(Object data) {
				got[0] = data.toString();
			}

			public void dataDownloadsendFailed() {
				got[0] = "failed";
			}
		});
		s.execute();
		waitFor("sent", () -> got[0] != null);
		// The replies are "1" for the first message and "2" for the second.
		assertEquals("1", got[0]);
		assertArrayEquals(new String[] { PHONE, "您好" }, StubServer.outbox().get(0));
		// The direct call uses the same ;-separated, '-keyed format with account, password, mobile
		// and content.
		assertEquals("2", WebServiceClient.AccessWeb("Submit;account'a;password'p;mobile'" + PHONE + ";content'测试"));
		assertArrayEquals(new String[] { PHONE, "测试" }, StubServer.outbox().get(1));
	}

	// Missing input gives the screen's toast
	@Test
	public void missingInputShowsToasts() {
		// The rating screen's intent carries only list7 and list14.
		Intent i = new Intent(app, MyWeiPingJiaOrderActivity.class).putExtra("list7", "4").putExtra("list14", "0");
		feedbackActivity f = open(feedbackActivity.class, null);
		((EditText) f.findViewById(R.id.edit1)).setText("好");
		f.findViewById(R.id.ok).performClick();
		// Nobody is logged in yet, so feedback is refused before the text is even checked.
		assertEquals("请先登录再提交反馈内容", ShadowToast.getTextOfLatestToast());
		loggedIn();
		// A fresh screen has an empty text field.
		open(feedbackActivity.class, null).findViewById(R.id.ok).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		// Paying with neither a preset nor a custom amount.
		open(PayActivity.class, null).findViewById(R.id.pay_btn).performClick();
		assertEquals("请选择要充值的金额或填写自定义金额", ShadowToast.getTextOfLatestToast());
		MyWeiPingJiaOrderActivity w = open(MyWeiPingJiaOrderActivity.class, i);
		w.findViewById(R.id.ok).performClick();
		// The first ok comes with no stars; after one step the next ok still lacks a comment.
		assertEquals("您还没有打分呦 ! ", ShadowToast.getTextOfLatestToast());
		RatingBar bar = w.findViewById(R.id.ratingBar1);
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		w.findViewById(R.id.ok).performClick();
		assertEquals("您还没填写评价内容 ! ", ShadowToast.getTextOfLatestToast());
	}

	// No orders / no prices show the server's or the screen's message
	@Test
	public void emptyAnswersShowMessages() throws Exception {
		// Adds customer 1009 with no orders and logs in as that customer.
		StubServer.data().getJSONArray("customers").put(new JSONObject().put("customer_id", "1009"));
		SetData.setMyMessage(app, "13800000009,1009");
		open(MyDingDanActivity.class, null);
		// The answer arrives asynchronously, so the toast is awaited.
		waitFor("toast", () -> "您还没有订单".equals(ShadowToast.getTextOfLatestToast()));
		// The server data has no price table for this city.
		SetData.setCity(app, "上海市");
		open(praceActivity.class, null);
		waitFor("toast", () -> "该城市还没有价格信息...".equals(ShadowToast.getTextOfLatestToast()));
	}
}
