/*
 * Shows one already-commented order read-only. The list1 to list17 string extras set by the order
 * list are copied into fields in onCreate, and into() puts them on screen. Worker star level and
 * service score are drawn as star images through getXingji, and the worker's avatar is loaded by
 * ImageLoader from the list8 URL.
 */
package com.brarivio.client.MyDingDan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivio.client.R;
import com.brarivio.client.Util.ImageLoader;
import com.brarivio.client.Util.RandomUtil;

/**
 *         描述：我的订单内容
 */

public class MyDingDanContentActivity extends Activity implements View.OnClickListener {

	private Button bt1 = null;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11;
	private String listDate = null;
	private Intent intent = null;
	private ImageView imageView = null, imageView2 = null, imageView3 = null;
	private String list1 = null;// 订单号
	/**
	 * Order time, shown as is in tv2.
	 */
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.activity_mydingdancontent);
		imageLoader = new ImageLoader(this);
		// Every extra is read before into(), since into() renders from these fields.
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

		this.imageView = (ImageView) findViewById(R.id.touxiang);
		// The avatar URL in list8 is passed unchanged to ImageLoader, which fills imageView.
		this.imageLoader.DisplayImage(this.list8, this, this.imageView);

		this.imageView2 = (ImageView) findViewById(R.id.xing_img);
		this.imageView3 = (ImageView) findViewById(R.id.xing_img2);

		this.bt1 = (Button) findViewById(R.id.back);
		this.bt1.setOnClickListener(this);

		// The text "null" is how org.json renders a JSON null, so a missing star level falls back
		// to one star; any other text must be a whole number for Integer.parseInt.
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

		// list14 is parsed as a double before RandomUtil formats it, so it must be numeric text.
		this.tv7.setText("等待时间："
				+ RandomUtil
				.formatSecond(Double.valueOf(this.list14)));
		
		this.tv8.setText("等待价格："+this.list15 + "元");
		this.tv9.setText("行驶里程："+this.list16 + "Km");
		this.tv10.setText("￥" + this.list17);
		System.out.println("list5：" + this.list5);
		// Same fallback for the service score, drawn in the second star image.
		if (!this.list5.equals("null")) {
			getXingji(Integer.parseInt(this.list5), this.imageView3);
		} else {
			getXingji(1, this.imageView3);
		}

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Maps a level from 0 to 5 onto the matching star drawable; any other value, e.g. 7, leaves
	 * the image as it was.
	 */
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

	private void clear() {
		System.gc();
	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

}
