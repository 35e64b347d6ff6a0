/*
 * Screen for placing a one-click order: it fills the phone and address fields from stored user
 * data and the location service, lets the user set an amount, choose a pickup location, and then
 * sends a semicolon-delimited request through JsonTask1. The overlay view_layout offers the stored
 * location, the current location, or a custom map location that comes back through
 * onActivityResult. Lat and Lng are shared state that each of these paths overwrites, and they are
 * read when the order is sent. The reply arrives in dataDownloadedSuccessfully1, which stores the
 * order id and closes the screen on "pass" or otherwise shows a no-driver dialog.
 */
package com.brarivio.client.PlaceOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivio.client.Interface.DataDownloadListListener1;
import com.brarivio.client.MapContent.CustomLocationAty;
import com.brarivio.client.R;
import com.brarivio.client.Util.RandomUtil;
import com.brarivio.client.asytask.JsonTask1;
import com.brarivio.client.dialog.MyCustomDialog;
import com.brarivio.client.getsetDate.GetData;
import com.brarivio.client.getsetDate.SetData;
import com.brarivio.client.service.LocationService;

import org.json.JSONObject;

public class PlaceOrderaActivity extends Activity implements View.OnClickListener, DataDownloadListListener1{
	
	private Button bt1 = null;
	private Button bt2 = null;
	private Button bt3 = null;
	private Button bt4 = null;
	private RelativeLayout bt5 = null;
	private EditText ed1 = null;
	private TextView ed2 = null;
	private TextView tv2 = null;
	
	private Button bt6 = null;
	private Button bt7 = null;
	private Button bt8 = null;
	private Button bt9 = null;
	
	private RelativeLayout view_layout = null;
	
	/**
	 * Working copy of the amount; the label tv2 holds the real value and is parsed again on each
	 * plus or minus click.
	 */
	private int orderNum = 1;
	
	JSONObject jsonObject = null;
	private Intent intent = null;
	
	private String lacname = null;
	private String Lat = null;
	private String Lng = null;
	
	/**
	 * Comma-split stored user data: index 0 fills the phone field and starts the alias, 1 is sent
	 * as c_id, 2 and 3 can replace Lat/Lng, and 4 decides whether they do, so at least five
	 * entries must be present or init throws.
	 */
	private String[] message = null;
	
	private JsonTask1 jsonTask1 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_placeorder);
		message = GetData.getMyMessage(this).split(","); // 取得电话，ID
		init();
	}
	private void init() {
		view_layout = (RelativeLayout)findViewById(R.id.view);
		
		bt1 = (Button) findViewById(R.id.back);
		bt2 = (Button) findViewById(R.id.ok);
		bt3 = (Button) findViewById(R.id.bt1);
		bt4 = (Button) findViewById(R.id.bt2);
		bt5 = (RelativeLayout) findViewById(R.id.bt3);
		ed1 = (EditText) findViewById(R.id.ed1);
		ed2 = (TextView) findViewById(R.id.ed2);
		tv2 = (TextView) findViewById(R.id.num2);
		bt6 = (Button) findViewById(R.id.moren_lac);
		bt7 = (Button) findViewById(R.id.zidingyi_lac);
		bt8 = (Button) findViewById(R.id.nowlac);
		bt9 = (Button) findViewById(R.id.cancel);
		
		bt6.setOnClickListener(this);
		bt7.setOnClickListener(this);
		bt8.setOnClickListener(this);
		bt9.setOnClickListener(this);
		
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		bt5.setOnClickListener(this);
		ed1.setText(message[0]); // 取得电话，ID
		ed2.setText(LocationService.getAdress());
		// The "当前位置：" prefix is stripped again in the nowlac case, so both strings must stay
		// identical.
		bt6.setText("当前位置："+LocationService.getAdress());
		Lat = LocationService.getCurrentLatitude()+"";
		Lng = LocationService.getCurrentLongitude()+"";
		
		// When field 4 is anything but "nil", the stored coordinates in fields 2 and 3 replace the
		// live fix read just above.
		if(!message[4].equals("nil")){
			Lat = message[2];
			Lng = message[3];
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.ok:
				// Both contact phone and address must be non-empty; the amount needs no check
				// because the counter buttons keep it in range.
				if((!ed1.getText().toString().equals("")) && (!ed2.getText().toString().equals(""))){
					// Same layout WebServiceClient parses: the text before the first ';' is the
					// endpoint and each later segment is key'value; the alias is the phone number
					// followed directly by the device UUID.
					jsonTask1 = new JsonTask1(PlaceOrderaActivity.this,"正在下单中","androidcustomers/order_oneclick/v1"+
							";request'orderalldriver;c_id'"+message[1]+";amount'"+tv2.getText().toString()+
							";contactphoneno'"+ed1.getText().toString()+
							";address'"+ed2.getText().toString()+
							";latitude'"+Lat+
							";longitude'"+Lng+";alias'"+message[0]+GetData.getUUID(PlaceOrderaActivity.this)+
							";client'android"+";version'1.0"+";company'examplecab"
							);
					jsonTask1.execute();
					jsonTask1.setDataDownloadListener(this);
				}else{
					Toast.makeText(PlaceOrderaActivity.this, "内容不能为空", Toast.LENGTH_LONG).show();
				}
				break;
				
			case R.id.bt3:
				view_layout.setVisibility(View.VISIBLE);
				break;
			case R.id.bt2:
				// Decrement stops at 1; for example a label of 2 becomes 1, and a label of 1 stays
				// 1.
				orderNum = Integer.parseInt(tv2.getText().toString());
				if(!(orderNum==1)){
					orderNum--;
					tv2.setText(orderNum+"");
				}
				break;
			case R.id.bt1:
				// Increment stops at 4; for example 3 becomes 4, and a further click at 4 does
				// nothing.
				orderNum = Integer.parseInt(tv2.getText().toString());
				if(orderNum < 4){
					orderNum++;
					tv2.setText(orderNum+"");
				}
				break;
			// Restores the stored coordinates only when field 4 isn't "nil"; otherwise Lat/Lng
			// keep the last choice, and the address text is left as it is.
			case R.id.moren_lac:
				if(!message[4].equals("nil")){
					Lat = message[2];
					Lng = message[3];
				}
				view_layout.setVisibility(View.GONE);
				break;
			case R.id.zidingyi_lac:
				// Hands the current coordinates to the map screen with type "0" and request code
				// 0; the picked place returns in onActivityResult.
				intent = new Intent(PlaceOrderaActivity.this,CustomLocationAty.class);
				intent.putExtra("type", "0");
				intent.putExtra("lat", Lat);
				intent.putExtra("lng", Lng);
				startActivityForResult(intent, 0);
				view_layout.setVisibility(View.GONE);
				break;
			case R.id.nowlac:
				// Address text comes from bt6's label, i.e. the address read in init, while the
				// coordinates are read again from LocationService now.
				ed2.setText(bt6.getText().toString().replace("当前位置：",""));
				Lat = LocationService.getCurrentLatitude()+"";
				Lng = LocationService.getCurrentLongitude()+"";
				view_layout.setVisibility(View.GONE);
				break;
			case R.id.cancel:
				view_layout.setVisibility(View.GONE);
				break;
		}
	}
	@Override
	public void dataDownloadedSuccessfully1(Object data) {
		System.out.println("一键下单："+data);
		try {
			if (data != null) {
				jsonObject = new JSONObject(data.toString());
				// Any result other than "pass" counts as no driver; a body that isn't JSON or
				// lacks "result" throws and shows the server-error toast.
				if(jsonObject.getString("result").equals("pass")){
					// Saved as "c_id,order_id".
					SetData.setOrder(PlaceOrderaActivity.this, message[1]+","+jsonObject.getString("order_id"));
					Toast.makeText(PlaceOrderaActivity.this, "订单已下发 , 请耐心等待", Toast.LENGTH_LONG).show();
					finish();
				}else{ // 无司机接单
					new MyCustomDialog(PlaceOrderaActivity.this, "no_driver", "温馨提示", "暂时没有司机可以提供服务\n请拨打我们的客服："+RandomUtil.phone(getApplicationContext()), "拨打", "取消").show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(PlaceOrderaActivity.this, "服务器异常 , 请稍后重试...", Toast.LENGTH_LONG).show();
		}
		
	}
	@Override
	public void dataDownloadFailed1() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 is handled, whatever the requestCode; a null intent or missing extras
		// throws inside the try and leaves the fields unchanged.
		switch(resultCode){
			case 1:
				Bundle value;
				try {
					value = data.getExtras();
					lacname = value.getString("lac"); // 返回地址名称
					ed2.setText(lacname);
					
					Lat = value.getString("lat"); // 返回地址纬度
					Lng = value.getString("lng"); // 返回地址经度
				} catch (Exception e) {}
				break;
		}
	}
	private void clear(){
	}
	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}
}
