/*
 * Shows one order that has no comment yet and lets the customer score and comment on it. onCreate
 * copies the list1 to list17 extras from the order list, into() renders them, the rating bar
 * stores the chosen score in ratestar, and a dialog fills the comment text from the fixed phrases
 * in names. Pressing ok sends the worker id, order id, customer id, score and comment through a
 * JsonTask1. On a pass reply it returns a value of yes to the order list so that list reloads.
 */
package com.brarivio.client.MyDingDan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivio.client.Interface.DataDownloadListListener1;
import com.brarivio.client.R;
import com.brarivio.client.Util.ImageLoader;
import com.brarivio.client.Util.RandomUtil;
import com.brarivio.client.asytask.JsonTask1;
import com.brarivio.client.dialog.PingJiaDialog;
import com.brarivio.client.getsetDate.GetData;

import org.json.JSONObject;

/**
 *         描述：显示未评价的订单内容
 */

public class MyWeiPingJiaOrderActivity extends Activity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener, DataDownloadListListener1 {

	private Button bt1 = null, bt2 = null;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11,
			tv12;
	private String listDate = null;
	private Intent intent = null;
	private ImageView imageView = null, imageView2 = null, imageView3 = null;
	private String list1 = null;// 订单号
	private String list2 = null; 
	private String list3 = null;// 当前订单状态
	private String list4 = null;// 评论内容
	private String list5 = null;// 服务评分
	private String list6 = null;// 服务工人手机
	private String list7 = null; // 服务工人星级
	private String list8 = null;// 服务工人头像
	private String list9 = null;// 服务次数
	private String list10 = null;// 服务工人id
	private String list11 = null;// 服务工人姓名
	private String list12 = null;// 出发地
	private String list13 = null;// 目的地
	private String list14 = null;// 等待时间
	private String list15 = null;// 等待费用
	private String list16 = null;// 行驶里程
	private String list17 = null;// 实际最终价格	

	private ImageLoader imageLoader = null;
	private JSONObject jsonObject = null;
	private RatingBar ratingBar = null;
	private JsonTask1 jsonTask1 = null;
	/**
	 * Kept as text and sent as the ratestar parameter; "0" means the user has not rated yet and
	 * blocks submission.
	 */
	private String ratestar = "0"; // 存储评分等级
	/**
	 * Split stored profile; element 1 is the customer id sent as c_id.
	 */
	private String[] MyMesssage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.activity_weipingjia_ordercontent);
		this.MyMesssage = GetData.getMyMessage(this).split(",");
		this.imageLoader = new ImageLoader(this);
		this.intent = getIntent();
		this.list1 = this.intent.getStringExtra("list1");
		this.list2 = this.intent.getStringExtra("list2");
		this.list3 = this.intent.getStringExtra("list3");
		this.list4 = this.intent.getStringExtra("list4");
		this.list5 = this.intent.getStringExtra("list5");
		this.list6 = this.intent.getStringExtra("list6");
		this.list7 = this.intent.getStringExtra("list7");
		this.list8 = this.intent.getStringExtra("list8");
		this.list9 = this.intent.getStringExtra("list9");
		this.list10 = this.intent.getStringExtra("list10");
		this.list11 = this.intent.getStringExtra("list11");
		this.list12 = this.intent.getStringExtra("list12");
		this.list13 = this.intent.getStringExtra("list13");
		this.list14 = this.intent.getStringExtra("list14");
		this.list15 = this.intent.getStringExtra("list15");
		this.list16 = this.intent.getStringExtra("list16");
		this.list17 = this.intent.getStringExtra("list17");
		into();

	}


	private void into() {
		this.tv1 = (TextView) findViewById(R.id.tv0);
		this.tv2 = (TextView) findViewById(R.id.tv1);
		this.tv3 = (TextView) findViewById(R.id.tv2);
		this.tv4 = (TextView) findViewById(R.id.tv4);
		this.tv5 = (TextView) findViewById(R.id.edit1);
		this.tv6 = (TextView) findViewById(R.id.edit2);
		this.tv11 = (TextView) findViewById(R.id.tv6);
		this.tv7 = (TextView) findViewById(R.id.tv7);
		this.tv8 = (TextView) findViewById(R.id.tv8);
		this.tv9 = (TextView) findViewById(R.id.tv9);
		this.tv10 = (TextView) findViewById(R.id.tv10);
		// tv12 holds the comment text; tapping it opens the phrase picker.
		this.tv12 = (TextView) findViewById(R.id.tv01);

		this.ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		this.ratingBar.setOnRatingBarChangeListener(this);

		this.imageView = (ImageView) findViewById(R.id.touxiang);
		this.imageLoader.DisplayImage(this.list8, this, this.imageView);

		this.imageView2 = (ImageView) findViewById(R.id.xing_img);

		this.bt1 = (Button) findViewById(R.id.back);
		this.bt2 = (Button) findViewById(R.id.ok);

		this.bt1.setOnClickListener(this);
		this.bt2.setOnClickListener(this);
		this.tv12.setOnClickListener(this);

		// A star level of "null", the text org.json gives for a JSON null, falls back to one star;
		// otherwise list7 must be a whole number.
		if (!this.list7.equals("null")) {
			getXingji(Integer.parseInt(this.list7), this.imageView2);
		} else {
			getXingji(1, this.imageView2);
		}

		this.tv1.setText("订单号：" + this.list1);
		this.tv2.setText(this.list2);
		this.tv3.setText(this.list11);
		this.tv4.setText(this.list9);
		this.tv5.setText(this.list12);
		this.tv6.setText(this.list13);

		this.tv7.setText("等待时间："
				+ RandomUtil
						.formatSecond(Double.valueOf(this.list14)));

		this.tv8.setText("等待价格：" + this.list15 + "元");
		this.tv9.setText("行驶里程：" + this.list16 + "Km");
		this.tv10.setText("￥" + this.list17);
		System.out.println("list5：" + this.list5);

	}

	/**
	 * Fixed phrases offered by the picker dialog; the chosen one is copied into tv12 verbatim and
	 * sent as the comment.
	 */
	private String[] names = {
			"满意", "非常满意", "这个师傅服务不错 , 赞一个", "这个师傅服务很一般", "对这个师傅服务不满意", };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.ok: // 提交评论
			// Submission needs both a score and a comment: ratestar must differ from "0", and tv12
			// must no longer show its placeholder prompt.
			if (!this.ratestar.equals("0")) {

				if (!this.tv12.getText().toString().equals("再说说您的感受")) {
					// The comment text goes into the key'value request string unchanged, next to
					// the worker id list10 and the order id list1.
					this.jsonTask1 = new JsonTask1(this, "正在评价中",
							"androidcustomers/comment/v1;driver_id'"
									+ this.list10 + ";" + "order_id'"
									+ this.list1 + ";" + "c_id'"
									+ this.MyMesssage[1] + ";" + "ratestar'"
									+ this.ratestar + ";" + "comment'"
									+ this.tv12.getText().toString() + ";"
									+ "client'android;" + "version'1.0;");

					this.jsonTask1.execute();
					this.jsonTask1.setDataDownloadListener(this);

				} else {
					Toast.makeText(this, "您还没填写评价内容 ! ", Toast.LENGTH_LONG)
							.show();
				}

			} else {
				Toast.makeText(this, "您还没有打分呦 ! ", Toast.LENGTH_LONG).show();
			}

			break;

		case R.id.tv01:
			new PingJiaDialog(this, names,
					new PingJiaDialog.OnMessageItemClick() {

						@Override
						public void itemClick(int index) {
							tv12.setText(names[index]);
						}
					}).show();
			break;

		default:
			break;
		}

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Only changes made by the user count, so programmatic updates do not alter ratestar.
		if (fromUser) {
			System.out.println("onRatingChanged " + rating);
			// String.valueOf gives "4.0" for four stars, which becomes "4"; a half step such as
			// 3.5 stays "3.5".
			this.ratestar = String.valueOf(rating).replace(".0", "");
		}
	}

	private void getXingji(int index, ImageView imagev) {
		switch (index) {
		case 0:
			imagev.setImageResource(R.drawable.xing0);
			break;

		case 1:
			imagev.setImageResource(R.drawable.xing1);
			break;

		case 2:
			imagev.setImageResource(R.drawable.xing2);
			break;

		case 3:
			imagev.setImageResource(R.drawable.xing3);
			break;

		case 4:
			imagev.setImageResource(R.drawable.xing4);
			break;

		case 5:
			imagev.setImageResource(R.drawable.xing5);
			break;
		default:
			break;
		}
	}

	@Override
	public void dataDownloadedSuccessfully1(Object data) {
		System.out.println("评论订单数据：" + data);
		if (data != null) {
			try {
				this.jsonObject = new JSONObject(data.toString());
				if (this.jsonObject.getString("result").equals("pass")) {
					Toast.makeText(this, "评论成功", Toast.LENGTH_LONG).show();
					// The order list's onActivityResult reloads only when this value extra is yes;
					// it does not read the result code passed here.
					this.intent = new Intent(this, MyDingDanActivity.class);
					this.intent.putExtra("value", "yes");
					setResult(0, this.intent);
					finish();
				} else {
					Toast.makeText(this, this.jsonObject.getString("message"),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "服务器异常 , 请稍后重试...", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Failure is silent here; the screen stays open and ok can be pressed again.
	 */
	@Override
	public void dataDownloadFailed1() {
	}

	private void clear() {
		System.gc();
	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

}
