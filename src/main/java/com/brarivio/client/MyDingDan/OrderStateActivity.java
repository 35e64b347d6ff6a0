/*
 * Displays a message handed in through the message extra under a bold heading, and closes when the
 * user presses ok or the back key.
 */
package com.brarivio.client.MyDingDan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brarivio.client.R;

/**
 *         描述：我的订单  / 显示  {  预约时间小于当前时间 , 或订单重复点单  }
 */

public class OrderStateActivity extends Activity implements View.OnClickListener {
    
	private  Button bt = null ;
	private   TextView tv0 = null , tv1 = null ;
	private   String message = null ;
	private   Intent intent =  null ;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.activity_orderstate);
		this.intent  = getIntent();
		this.message = this.intent.getStringExtra("message"); 
		into();
	}
	
	private void into()
	{
		this.tv0 = (TextView) findViewById(R.id.tv0);
		this.tv1 = (TextView) findViewById(R.id.tv1);
		this.tv0.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 设置字体加粗显示
		this.tv1.setText(this.message);
		
		this.bt  = (Button) findViewById(R.id.ok);
		this.bt.setOnClickListener(this);
	
	}
	
	@Override
	public void onClick(View v) {
	  switch (v.getId()) {
	  case R.id.ok:
		  finish();
		  break;
	  default:
		  break;
		}
		
	}
	
	/**
	 * Drops the view references before the superclass teardown runs in onDestroy.
	 */
	private void  clear()
	{
		this.bt  = null ;
		this.tv0 = null ;
		this.tv1 = null ;
		System.gc();
	}
	
	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}
	
	
	
	/**
	 * Back is consumed here: the screen finishes and true is returned so the default back handling
	 * does not also run; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		boolean isKey = false  ;
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			isKey = true ;
		}
		else
		{
			isKey = super.onKeyDown(keyCode, event);
		}
		
		return isKey ;
	}
	

}
