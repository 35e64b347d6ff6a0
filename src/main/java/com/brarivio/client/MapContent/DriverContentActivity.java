/*
 * Shows one driver's profile from string extras set by the opening screen, loads that driver's
 * comments and lets the user order the driver. onCreate reads the extras and calls into() to fill
 * the views, then AsyWeb starts JsonTask1, whose reply reaches dataDownloadedSuccessfully1 and
 * fills the comment list. The order button starts JsonTask2, whose reply reaches
 * dataDownloadedSuccessfully2. Both requests take the user's c_id from MyMesssage[1]. The order
 * request also sends MyMesssage[0] as the contact phone. onDestroy cancels both tasks through
 * clear().
 */
package com.brarivio.client.MapContent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivio.client.Interface.DataDownloadListListener1;
import com.brarivio.client.Interface.DataDownloadListListener2;
import com.brarivio.client.R;
import com.brarivio.client.Util.ImageLoader;
import com.brarivio.client.Util.RandomUtil;
import com.brarivio.client.asytask.JsonTask1;
import com.brarivio.client.asytask.JsonTask2;
import com.brarivio.client.baseadapter.PingLunAdapter;
import com.brarivio.client.dialog.MyCustomDialog;
import com.brarivio.client.entity.listDate;
import com.brarivio.client.getsetDate.GetData;
import com.brarivio.client.getsetDate.SetData;
import com.brarivio.client.service.LocationService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 司机个人页面
 */
public class DriverContentActivity extends Activity implements View.OnClickListener,
		DataDownloadListListener1, DataDownloadListListener2 {

	// 图片
	private ImageView img = null, img2 = null, // 图片
			img3 = null;

	// TextView
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7;

	// listview
	private ListView listView = null; // listView

	// button
	private Button bt1 = null;
	private Button bt2 = null;

	// ArrayList
	private ArrayList<listDate> list = null; // 评论list

	// BaseAdapter
	private PingLunAdapter adapter = null; // 评论adapter

	// AsyncTask
	private JsonTask1 jsonTask1 = null; // json
	private JsonTask2 jsonTask2 = null;

	// JSONObject/Array
	private JSONObject jsonObject = null; // json解析
	private JSONArray jsonArray = null; // Array数组解析
	private JSONObject json = null;

	// Intent
	private Intent intent = null;

	/**
	 * Extras keep their key names: list7 is sent as the driver id, list2 is the star level, list5
	 * the avatar source, list9 the crown flag, and list13/list14 plus list3/list4 are the two
	 * points for the distance.
	 */
	private String list1 = null;
	private String list2 = null;
	private String list3 = null;
	private String list4 = null;
	private String list5 = null;
	private String list7 = null;
	private String list8 = null;
	private String list9 = null;
	private String list10 = null;
	private String list11 = null;
	private String list12 = null;
	private String list13 = null;
	private String list14 = null;

	private ImageLoader imageLoader = null;
	private String[] MyMesssage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		this.setContentView(R.layout.activity_drivercontent);
		list = new ArrayList<listDate>();
		// The stored message must split into at least two comma-separated parts, because index 0
		// and index 1 are read when building both requests.
		MyMesssage = GetData.getMyMessage(this).split(",");

		imageLoader = new ImageLoader(this);
		intent = getIntent();
		// A missing extra stays null, and into() calls equals, parseInt or new Double on list2 to
		// list5, list9, list13 and list14, so the caller must supply all of them.
		list1 = intent.getStringExtra("list1");
		list2 = intent.getStringExtra("list2");
		list3 = intent.getStringExtra("list3");
		list4 = intent.getStringExtra("list4");
		list5 = intent.getStringExtra("list5");
		list7 = intent.getStringExtra("list7");
		list8 = intent.getStringExtra("list8");
		list9 = intent.getStringExtra("list9");
		list10 = intent.getStringExtra("list10");
		list11 = intent.getStringExtra("list11");
		list12 = intent.getStringExtra("list12");
		list13 = intent.getStringExtra("list13");
		list14 = intent.getStringExtra("list14");

		// into() assigns listView, which setAdapter needs once the comment task reports back.
		into();
		AsyWeb("yes", "正在努力加载中");
	}

	private void into() {

		// 头像
		img = (ImageView) findViewById(R.id.touxiang);
		// An empty string skips loading and leaves img as the layout set it.
		if (!list5.equals(""))
			imageLoader.DisplayImage(list5, DriverContentActivity.this, img);

		// 星级
		img2 = (ImageView) findViewById(R.id.xing_img);
		// list2 must parse as an integer or NumberFormatException is thrown; numbers outside 1 to
		// 5 leave the image unchanged.
		getXingji(Integer.parseInt(list2), img2);

		// 皇冠
		img3 = (ImageView) findViewById(R.id.img2);
		// Only "1" shows the crown; any other value uses GONE, so the view takes no space.
		if (list9.equals("1"))
			img3.setImageResource(R.drawable.huangguan);
		else
			img3.setVisibility(View.GONE);
		// 姓名
		tv1 = (TextView) findViewById(R.id.tv0);
		tv2 = (TextView) findViewById(R.id.tv1);
		tv3 = (TextView) findViewById(R.id.tv2);
		tv4 = (TextView) findViewById(R.id.tv001);
		tv5 = (TextView) findViewById(R.id.tv3);
		tv6 = (TextView) findViewById(R.id.tv4);
		tv7 = (TextView) findViewById(R.id.tv03);

		tv1.setText(list1);
		tv2.setText(list8);
		tv5.setText("籍贯：" + list10);
		tv7.setText("(" + list12 + ")");

		tv6.setText(list11);
		// Distance from (list13, list14) to (list3, list4), formatted to one decimal; for example
		// 3.46 becomes "3.5" and is shown as kilometres.
		String lac = String.format("%.1f", RandomUtil.GetDistance(new Double(
				list13), new Double(list14), new Double(list3), new Double(
				list4)));
		tv3.setText("距离：" + lac + "公里");
		// LocationService.getadress receives tv4 and the user's coordinates so it can put an
		// address there.
		LocationService.getadress(new Double(list13), new Double(list14), tv4);
		System.out.println(tv4.getText().toString());

		// listview
		listView = (ListView) findViewById(R.id.listview);

		bt1 = (Button) findViewById(R.id.back);
		bt2 = (Button) findViewById(R.id.ok);

		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.ok:
			// The request is one path string of name'value pairs joined by ';'. The alias is the
			// phone from MyMesssage[0] followed by the device UUID. Coordinates are list13/list14.
			jsonTask2 = new JsonTask2(DriverContentActivity.this,
					"正在下单中", "androidcustomers/order/v1;request'orderthisdriver;c_id'"
							+ MyMesssage[1] + ";driverid'" + list7
							+ ";contactphoneno'" + MyMesssage[0] + ";address'"
							+ LocationService.getAdress() + ";latitude'"
							+ list13 + ";longitude'" + list14 + ";alias'"
							+ MyMesssage[0] + GetData.getUUID(this)
							+ ";client'android;version'1.0;company'acmeco");
			jsonTask2.execute();
			// The task reports to dataDownloadedSuccessfully2 or dataDownloadFailed2.
			jsonTask2.setDataDownloadListener(this);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取司机评论
	 */
	private void AsyWeb(String finish, String meg) {
		// Comments are requested by c_id (MyMesssage[1]) and driver_id (list7).
		jsonTask1 = new JsonTask1(DriverContentActivity.this, meg,
				"androidcustomers/get_comments/v1;c_id'" + MyMesssage[1]
						+ ";driver_id'" + list7 + ";client'android;version'1.0;");
		jsonTask1.execute();
		jsonTask1.setDataDownloadListener(this);
	}

	@Override
	public void dataDownloadedSuccessfully1(Object data) {
		System.out.println("评论数据：" + data);
		if (data != null)
			try {
				jsonObject = new JSONObject(data.toString());
				if (jsonObject.getString("result").equals("pass")) {
					// This measures the text form of "list", and an empty array "[]" has length 2.
					// So a value above 2 means at least one comment; otherwise "暂无评价" is shown.
					int leng = jsonObject.getString("list").length();
					if (leng > 2) {
						jsonArray = jsonObject.getJSONArray("list");
						// Each element needs ratestart, comment and created_at. A missing key
						// throws JSONException into the catch, so elements added before it stay in
						// list and setAdapter is not reached.
						for (int i = 0; i < jsonArray.length(); i++) {
							json = jsonArray.getJSONObject(i);

							listDate item = new listDate();
							item.setUp1(json.getString("ratestart"));

							item.setUp2(json.getString("comment"));
							item.setUp3(json.getString("created_at"));
							list.add(item);
						}

						setAdapter();

					} else {
						Toast.makeText(this, "暂无评价", Toast.LENGTH_LONG).show();
					}
				} else {
					// A result other than "pass" is shown the same way as having no comments.
					Toast.makeText(this, "暂无评价", Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				// Parse errors only print a stack trace; the user sees no message.
				e.printStackTrace();
			}
	}

	@Override
	public void dataDownloadFailed1() {
		Toast.makeText(this, "服务器异常 , 请稍后重试...", Toast.LENGTH_LONG).show();
	}

	@Override
	public void dataDownloadedSuccessfully2(Object data) {
		if (data != null) {

			try {
				jsonObject = new JSONObject(data.toString());
				if (jsonObject.getString("result").equals("pass")) {
					// Stores "c_id,order_id" through SetData.setOrder before the toast and
					// finish().
					SetData.setOrder(DriverContentActivity.this, MyMesssage[1]
							+ "," + jsonObject.getString("order_id"));
					Toast.makeText(this, "订单已下发 , 请耐心等待",Toast.LENGTH_LONG).show();
					finish();
				} else {
					// Any result other than "pass" opens a dialog tagged "no_driver" that shows
					// the service number from RandomUtil.phone.
					new MyCustomDialog(DriverContentActivity.this,
							"no_driver",
							"温馨提示",
							"系统繁忙，未下单成功\n可以拨打我们的客服："
									+ RandomUtil.phone(getApplicationContext()),
							"拨打", "取消").show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void dataDownloadFailed2() {

	}

	private void setAdapter() {
		adapter = new PingLunAdapter(this, list, R.layout.farme_pinglun_item);
		listView.setAdapter(adapter);
	}

	/**
	 * Maps star levels 1 to 5 to drawables xing1 to xing5; other values change nothing.
	 */
	private void getXingji(int xing, ImageView img) {
		switch (xing) {
		case 1:
			img.setImageResource(R.drawable.xing1);
			break;

		case 2:
			img.setImageResource(R.drawable.xing2);
			break;

		case 3:
			img.setImageResource(R.drawable.xing3);
			break;

		case 4:
			img.setImageResource(R.drawable.xing4);
			break;

		case 5:
			img.setImageResource(R.drawable.xing5);
			break;

		default:
			break;
		}

	}

	/**
	 * cancel(true) may interrupt running tasks. The adapter is detached while listView is still
	 * set, which is why listView is nulled afterwards.
	 */
	private void clear() {
		if (jsonTask1 != null && !jsonTask1.isCancelled())
			jsonTask1.cancel(true);
		if (jsonTask2 != null && !jsonTask2.isCancelled())
			jsonTask2.cancel(true);
		if (list != null) {
			list.clear();
			list = null;
		}
		if (adapter != null) {
			adapter = null;
			listView.setAdapter(null);
		}
		bt1 = null;
		jsonObject = null;
		jsonArray = null;
		json = null;
		MyMesssage = null;
		listView = null;
		jsonTask1 = null;
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// Tasks are cancelled before the activity is torn down, so late replies do not fill a list
		// that clear() has set to null.
		clear();
		super.onDestroy();
	}

}
