/*
 * Loads the signed-in customer's order history from the server and shows it in a list, then opens
 * a detail screen for a tapped order. AsyWeb starts a JsonTask1 whose reply arrives in
 * dataDownloadedSuccessfully1, which parses each order into a listDate and builds the adapter. The
 * list and adapter fields are shared state: refresh and a positive result from the rating screen
 * clear them before reloading, and onResume loads whenever the adapter is null. A tapped order's
 * seventeen fields go out as list1 to list17 extras, the keys the two detail activities read back.
 */
package com.brarivio.client.MyDingDan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brarivio.client.Interface.DataDownloadListListener1;
import com.brarivio.client.R;
import com.brarivio.client.asytask.JsonTask1;
import com.brarivio.client.baseadapter.MyDingDanAdapter;
import com.brarivio.client.entity.listDate;
import com.brarivio.client.getsetDate.GetData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *         描述：订单列表
 */

public class MyDingDanActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, DataDownloadListListener1 {

	private ListView listView = null;
	private Button bt1 = null, bt2 = null;
	/**
	 * Orders in the order the server sent them; stays null until a reply holds a non-empty orders
	 * array.
	 */
	private ArrayList<listDate> list = null;
	/**
	 * Null means no list is on screen; onResume uses that to decide whether to start a load.
	 */
	private MyDingDanAdapter adapter = null;
	private JsonTask1 jsonTask1 = null;
	private JSONObject jsonObject = null;
	private JSONArray jsonArray = null;
	private JSONObject json = null;
	private Intent intent = null;
	/**
	 * Index 1 is sent as c_id in every history request.
	 */
	private String[] message = null; // 存储我的信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mydingdan);
		// The stored profile string is split on commas; only element 1 is used, as the customer id
		// in AsyWeb.
		this.message = GetData.getMyMessage(this).split(",");

		into();
	}

	private void into() {
		this.listView = (ListView) findViewById(R.id.listview);
		this.listView.setOnItemClickListener(this);

		this.bt1 = (Button) findViewById(R.id.back);
		this.bt2 = (Button) findViewById(R.id.shuaxin);

		this.bt1.setOnClickListener(this);
		this.bt2.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		// Refresh empties the list and detaches the adapter before reloading, so the old rows
		// disappear while the new request runs.
		case R.id.shuaxin:
			if (this.list != null) {
				this.list.clear();
			}

			if (this.adapter != null) {
				this.adapter = null;
				this.listView.setAdapter(null);
			}
			AsyWeb("yes", "正在努力加载中");
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Orders whose isCurrent field is exactly "1" ignore taps. Others with an empty comment
		// open the rating screen for a result under request code 0; any comment text opens the
		// read-only detail screen instead.
		if (!this.list.get(position).getUp3().equals("1")) {
			if (this.list.get(position).getUp4().equals("")) {// 待评价
				this.intent = new Intent(this, MyWeiPingJiaOrderActivity.class);
				setdata(position); // 传递数据
				startActivityForResult(intent, 0);

			} else {// 查看订单内容
				this.intent = new Intent(getApplication(),
						MyDingDanContentActivity.class);
				setdata(position); // 传递数据
				// The detail screen is started from the application context, which is not an
				// Activity, hence the new-task flag.
				this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(this.intent);
			}

		}

	}

	/**
	 * Copies every field of the tapped row into the current intent, so it must run after
	 * this.intent is set to the target screen.
	 */
	private void setdata(int position) {
		this.intent.putExtra("list1", this.list.get(position).getUp1()); // 订单号
		this.intent.putExtra("list2", this.list.get(position).getUp2()); // 订单时间
		this.intent.putExtra("list3", this.list.get(position).getUp3()); // 当前订单状态
		this.intent.putExtra("list4", this.list.get(position).getUp4()); // 评论内容
		this.intent.putExtra("list5", this.list.get(position).getUp5()); // 服务评分
		this.intent.putExtra("list6", this.list.get(position).getUp6()); // 服务工人手机
		this.intent.putExtra("list7", this.list.get(position).getUp7()); // 服务工人星级
		this.intent.putExtra("list8", this.list.get(position).getUp8()); // 服务工人头像
		this.intent.putExtra("list9", this.list.get(position).getUp9()); // 服务次数
		this.intent.putExtra("list10", this.list.get(position).getUp10()); // 服务工人id
		this.intent.putExtra("list11", this.list.get(position).getUp11()); // 服务工人姓名
		this.intent.putExtra("list12", this.list.get(position).getUp12()); // 出发地
		this.intent.putExtra("list13", this.list.get(position).getUp13()); // 目的地
		this.intent.putExtra("list14", this.list.get(position).getUp14()); // 等待时间
		this.intent.putExtra("list15", this.list.get(position).getUp15()); // 等待费用
		this.intent.putExtra("list16", this.list.get(position).getUp16()); // 行驶里程
		this.intent.putExtra("list17", this.list.get(position).getUp17()); // 最终价格
	}

	private void AsyWeb(String args, String msg) {
		// The request is one string of key'value pairs, each ended by a semicolon, naming the
		// order-history endpoint and the customer id from message[1]; msg is the progress text
		// handed to the task.
		this.jsonTask1 = new JsonTask1(this, msg,
				"androidcustomers/get_order_history/v1;request'getorderhistory;"
						+ "c_id'" + this.message[1] + ";" + "client'android;"
						+ "version'1.0;");
		this.jsonTask1.execute();
		this.jsonTask1.setDataDownloadListener(this);
	}

	@Override
	public void dataDownloadedSuccessfully1(Object data) {
		System.out.println("订单数据：" + data);
		try {
			if (data != null) {
				this.jsonObject = new JSONObject(data.toString());     
				if (this.jsonObject.getString("result").equals("pass")) {
					// getString on an array yields its JSON text, so an empty array gives "[]" of
					// length 2 and falls through to the server's message; any order makes the text
					// longer.
					if (this.jsonObject.getString("orders").length() > 2) {
						// A new list is built on each reply, replacing any earlier one, and only
						// shown once every order has parsed.
						this.list = new ArrayList<listDate>();
						this.jsonArray = this.jsonObject
								.getJSONArray("orders");
						for (int i = 0; i < this.jsonArray.length(); i++) {
							this.json = this.jsonArray.getJSONObject(i);

							listDate temp = new listDate();

							// Any missing key throws JSONException, caught below, which drops the
							// whole load with no list shown and says so.
							temp.setUp1(this.json.getString("order_id")); 
							temp.setUp2(this.json.getString("bookTime"));  
							temp.setUp3(this.json.getString("isCurrent")); 
							temp.setUp4(this.json.getString("comment"));   
							temp.setUp5(this.json.getString("order_rate"));  
							temp.setUp6(this.json.getString("mobile_working"));
							temp.setUp7(this.json.getString("rateStar"));    
							temp.setUp8(this.json.getString("avatarUrl"));
							temp.setUp9(this.json.getString("jobCount"));    
							temp.setUp10(this.json.getString("driver_id"));    
							temp.setUp11(this.json.getString("driver_name"));
							temp.setUp12(this.json
									.getString("start_address_label")); 
							temp.setUp13(this.json.getString("end_address")); 
							temp.setUp14(this.json.getString("waiting_time")); 
							temp.setUp15(this.json
									.getString("waiting_charge"));
							temp.setUp16(this.json.getString("distance"));
							temp.setUp17(this.json.getString("subtotal"));

							this.list.add(temp); // 数据封装好了

						}

						setAdapter(); // 显示加载好了列表数据
					} else {
						Toast.makeText(this,
								this.jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}

				} else {

					Toast.makeText(this, this.jsonObject.getString("message"),
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			// Bad JSON, a missing result, orders or message key, or any field error lands here; no
			// adapter is set from this reply.
			Toast.makeText(this, "服务器异常 , 请稍后重试...", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void dataDownloadFailed1() {
		// A failed request leaves the adapter null, so the next onResume tries again.
		Toast.makeText(this, "服务器异常 , 请稍后重试...", Toast.LENGTH_LONG).show();
	}

	private void setAdapter() {

		this.adapter = new MyDingDanAdapter(this, this.list, R.layout.farme_item_list);
		this.listView.setAdapter(this.adapter);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0, used for the rating screen, is handled; the result code is not
		// checked, just the value extra.
		switch (requestCode) {
		case 0:

			try {
				// When the rating screen closes without a result, data is null, the exception is
				// swallowed, and nothing reloads.
				if (data.getExtras().getString("value").equals("yes")) // 成功
				{
					if (this.list != null) {
						this.list.clear();
					}

					if (this.adapter != null) {
						this.adapter = null;
						this.listView.setAdapter(null);
					}
					
					AsyWeb("yes","正在努力加载中");
				}
			} catch (Exception e) {

			}

			break;

		default:
			break;
		}
	}

	private void clear() {
		// Cancels a running load before the views and data are released.
		if (this.jsonTask1 != null && !this.jsonTask1.isCancelled()) {
			this.jsonTask1.cancel(true);
		}

		if (this.list != null) {
			this.list.clear();
			this.list = null;
		}

		if (this.adapter != null) {
			this.adapter = null;
			this.listView.setAdapter(null);
		}
		
		this.intent = null;
		this.bt1 = null;
		this.jsonObject = null;
		this.jsonArray = null;
		this.json = null;
		this.message = null;
		this.listView = null;
		this.jsonTask1 = null;
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first load happens here rather than in onCreate; it repeats on every resume until a
		// list has been shown.
		if (this.adapter == null) {
			AsyWeb("yes","正在努力加载中");
		}
	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

}
