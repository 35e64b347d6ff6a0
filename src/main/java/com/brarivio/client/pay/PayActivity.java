/*
 * Runs the balance top-up screen: the user picks one preset amount or types a custom one, and
 * picks one payment channel. The checkbox listeners keep each group to one choice. The pay button
 * builds a charge request from the customer id, channel and amount, and sends it through
 * JsonTask1. The JSON charge that comes back is handed to a payment activity in this app, and its
 * result is shown as a message. On success the screen closes.
 */
package com.brarivio.client.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivio.client.Interface.DataDownloadListListener1;
import com.brarivio.client.R;
import com.brarivio.client.asytask.JsonTask1;
import com.brarivio.client.getsetDate.GetData;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements OnClickListener,DataDownloadListListener1{

	/**
	 * A new task is created for every charge request.
	 */
	JsonTask1 jsontask1 = null;
	TextView credit;
	CheckBox money_50, money_100, money_200;
	EditText money_custom;
	CheckBox alipay, wechatpay , unionpay;
	RelativeLayout pay_btn;
	/**
	 * Passed to startActivityForResult; onActivityResult acts on the result code alone, not on
	 * this value.
	 */
	private int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Comma-separated stored message; only index 1, the customer id, is read. A message with fewer
	 * than two fields makes startCharge throw ArrayIndexOutOfBoundsException.
	 */
	private String[] MyMesssage = null;
	/**
	 * Maps each pay_result value to the text shown to the user; it is refilled on every payment
	 * result.
	 */
	public HashMap<String, String> result_map = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_ping);
		MyMesssage = GetData.getMyMessage(this).split(",");

		((TextView) findViewById(R.id.tv_title)).setText("充值");

		findViewById(R.id.btnReturn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		credit = (TextView) findViewById(R.id.credit);
		// The balance is read once here and is not refreshed while the screen stays open.
		credit.setText("当前余额：￥ " + GetData.getCredit(PayActivity.this) + "元" );
	
		
		
		money_50 = (CheckBox) findViewById(R.id.money_50);
		money_100 = (CheckBox) findViewById(R.id.money_100);
		money_200 = (CheckBox) findViewById(R.id.money_200);
		money_custom = (EditText) findViewById(R.id.money_custom);
		alipay = (CheckBox) findViewById(R.id.alipay);
		wechatpay = (CheckBox) findViewById(R.id.wechatpay);
		unionpay = (CheckBox) findViewById(R.id.unionpay);
		pay_btn = (RelativeLayout) findViewById(R.id.pay_btn);
		
		// Routed through onClick below, which dispatches on the view id.
		pay_btn.setOnClickListener(this);
		 
		// Tapping the custom field clears all preset amounts, so the custom text is used only when
		// no preset is checked. The first tap on an unfocused field only gives it focus, so focus
		// clears them too.
		money_custom.setOnClickListener(new OnClickListener() { 
			
			@Override 
			public void onClick(View v) { 
				money_50.setChecked(false);
				money_100.setChecked(false);
				money_200.setChecked(false);
			} 
		}); 
		money_custom.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					money_50.setChecked(false);
					money_100.setChecked(false);
					money_200.setChecked(false);
				}
			}
		});
		
		// Each preset acts as a radio button: checking it clears the custom text and unchecks the
		// other two. Those unchecks call their own listeners with false, which only recolor the
		// text, so the calls do not loop.
		money_50.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
			
			@Override 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
				if (isChecked) {
					buttonView.setTextColor(Color.WHITE);
					money_custom.setText("");
					money_100.setChecked(false);
					money_200.setChecked(false);
				}else {
					buttonView.setTextColor(Color.BLACK);
				}
			} 
		}); 
		
		money_100.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
			
			@Override 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
				if (isChecked) {
					buttonView.setTextColor(Color.WHITE);
					money_custom.setText("");
					money_50.setChecked(false);
					money_200.setChecked(false);
				}else {
					buttonView.setTextColor(Color.BLACK);
				}
			} 
		}); 
		
		money_200.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
			
			@Override 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
				if (isChecked) {
					buttonView.setTextColor(Color.WHITE);
					money_custom.setText("");
					money_50.setChecked(false);
					money_100.setChecked(false);
				}else {
					buttonView.setTextColor(Color.BLACK);
				}
			} 
		}); 
		
		// Channels are mutually exclusive in the same way, but all three may still be unchecked.
		alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
			
			@Override 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
				if (isChecked) {
					wechatpay.setChecked(false);
					unionpay.setChecked(false);
				}
			} 
		}); 
		
		wechatpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
			
			@Override 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
				if (isChecked) {
					alipay.setChecked(false);
					unionpay.setChecked(false);
				}
			} 
		}); 
		
		unionpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
			
			@Override 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
				if (isChecked) {
					wechatpay.setChecked(false);
					alipay.setChecked(false);
				}
			} 
		});
	}

	@Override
	public void onClick(View v) {
		// Only pay_btn is registered with this listener.
		switch (v.getId()) {
		case R.id.pay_btn:
			startCharge();
			break;
		default:
			break;
		}
	}

	private void startCharge() {

		// Stays empty if no channel is checked; the request is then sent with an empty channel
		// value.
		String channel = "";

		String customer_id = MyMesssage[1];
		
		if (alipay.isChecked()) {
			channel = "alipay";
		}
		else if (wechatpay.isChecked()) {
			channel = "wx";
		} 
		else if (unionpay.isChecked()) {
			channel = "upacp";
		} 

		// amounts are in fen (1/100 yuan)
		String amount = "";
		// Presets are checked before the custom text. Checking a preset clears that text, so
		// normally only one source is set.
		if (money_50.isChecked()) {
			amount = "5000";
		} 
		else if (money_100.isChecked()) {
			amount = "10000";
		} 
		else if (money_200.isChecked()) {
			amount = "20000";
		} 
		else if (money_custom.getText().toString().length() != 0) {
			// A custom amount of 0 is sent as 10 fen instead of zero. Other values are yuan times
			// 100, rounded to the fen, so 12 becomes "1200" and 12.5 "1250". Non-numeric text makes
			// Double.valueOf fail.
			if (Double.valueOf(money_custom.getText().toString()) == 0) {
				amount = "10";
			}else {
				amount = String.valueOf(Math.round(Double.valueOf(money_custom.getText().toString()) * 100));
			}
			
		} 
		else {
			// Without a preset or custom text, a toast is shown and no request is made.
			Toast.makeText(this, "请选择要充值的金额或填写自定义金额", Toast.LENGTH_LONG).show();
			return;
		}

		// Segments are separated by ';', and each key is followed by an apostrophe and its value.
		// For example, alipay, the 50 preset and customer id 42 give
		// "androidcustomers/charge;c_id'42;channel'alipay;amount'5000;pay_for'1;company'brarivio".
		jsontask1 = new JsonTask1(PayActivity.this, "正在获取",
				"androidcustomers/charge;c_id'" + customer_id
						+ ";channel'" + channel + ";amount'" + amount 
						+ ";pay_for'" + "1" + ";company'" + "brarivio");
		// The listener is set before execute so that the callback reaches this activity.
		jsontask1.setDataDownloadListener(this);
		jsontask1.execute();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Other result codes are ignored. data and its extras are read without a null check.
		if (resultCode == RESULT_OK) {
			String result = data.getExtras().getString("pay_result");
		
			result_map.put("success", "充值成功！");
			result_map.put("fail", "充值失败！");
			result_map.put("cancel", "用户取消充值！");
			result_map.put("invalid", "手机未安装需要的充值软件");
			
			/* 处理返回值
			 * "success" - 支付成功
			 * "fail"    - 支付失败
			 * "cancel"  - 取消支付
			 * "invalid" - 支付插件未安装
			 */
			String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
			String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
			
			// For UnionPay only, a missing plugin prompts its installation through UPPayAssistEx.
			if (result.equals("invalid")) {
				if (unionpay.isChecked()) {
					UPPayAssistEx.installUPPayPlugin(this);
				}
			}
			
			// Java string concatenation writes a missing error_msg or extra_msg as "null".
			Toast.makeText(PayActivity.this, result_map.get(result)+ errorMsg + extraMsg, Toast.LENGTH_LONG).show();
			// Only a success message closes the screen; on any other result the user stays and can
			// retry.
			if (result_map.get(result).equals("充值成功！")) {
				finish();
			}
		}
	}

	@Override
	public void dataDownloadedSuccessfully1(Object data) {
		try {
			// Text that is not a JSON object goes to the catch block and shows the server-error
			// toast.
			JSONObject charge = new JSONObject(data.toString());
			Intent intent = new Intent();
			String packageName = getPackageName();
			// The target is named explicitly by class name under the app's own package.
			ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
			intent.setComponent(componentName);
			// The charge is passed as re-serialized JSON under the extra key that the payment
			// activity reads.
			intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge.toString());
			startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "服务器异常 , 请稍后重试...", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A failed download shows nothing from this activity.
	 */
	@Override
	public void dataDownloadFailed1() {
		
	}
}
