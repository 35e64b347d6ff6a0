/*
 * Listens for JPush custom messages about order acceptance and turns them into dialogs and a
 * listener callback. registDriverReceiver builds the two dialogs and registers five receivers on
 * one MESSAGE_RECEIVED filter, so every push reaches all five. Each receiver reacts only to its
 * own acceptance text: it stores the push's extra payload, replaces the shared accept dialog with
 * its own wording and posts a code from 0 to 4 to the handler, while the all-refused text posts 5.
 * The handler then shows the dialog and, for codes 0 to 4, calls the listener. Calls go register
 * first, then unregister, on the same instance.
 */
package com.brarivio.client.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brarivio.client.dialog.MyCustomDialog;

/**
 * 类名：DriverAcceptService 功能：消息系统多类型接单消息的处理
 */
public class DriverAcceptService {
	/**
	 * Serves both for building dialogs and for registering and unregistering the receivers, so
	 * both steps use this same context.
	 */
	public Context context;
	// 如果单个司机接单
	MyCustomDialog mMyCustomDialog;
	// 找不到司机的提示
	MyCustomDialog mMyCustomDialog_nodriver;
	/*
	 * 各json_str分别用来接收不同接单消息的extra极光推送内容
	 */
	String json_str1;
	String json_str2;
	String json_str3;
	String json_str4;
	String json_str;

	public DriverAcceptService(Context context) {
		this.context = context;
	}

	/**
	 * The listener given here is called by the handler just after the accept dialog is shown for
	 * codes 0 to 4.
	 */
	public DriverAcceptService(Context context,
			DriverAcceptListener mDriverAcceptListener) {
		this.context = context;
		this.mDriverAcceptListener = mDriverAcceptListener;
	}

	public interface DriverAcceptListener {
		public void OnDriverAcceptListener();
	}

	public DriverAcceptListener mDriverAcceptListener;

	/**
	 * Must run before unregistDriverReceiver, because this is where the five receivers that method
	 * removes are created.
	 */
	public void registDriverReceiver() {
		mMyCustomDialog = new MyCustomDialog(context, "normal",
				"司机接单提示", "司机已接单", "确定", "取消");
		/*
		 * 当没有司机时
		 */
		mMyCustomDialog_nodriver = new MyCustomDialog(context, "no_driver",
				"司机接单提示", "所有司机已拒绝订单", "确定", "取消");
		IntentFilter filter = new IntentFilter(
				"cn.jpush.android.intent.MESSAGE_RECEIVED");
		// The filter matches only broadcasts that carry this category as well as the action.
		filter.addCategory("com.brarivio.client");
		reciver = new DriverAcceptReciver();
		context.registerReceiver(reciver, filter);
		reciver1 = new DriverAcceptReciver1();
		context.registerReceiver(reciver1, filter);
		reciver2 = new DriverAcceptReciver2();
		context.registerReceiver(reciver2, filter);
		reciver3 = new DriverAcceptReciver3();
		context.registerReceiver(reciver3, filter);
		reciver4 = new DriverAcceptReciver4();
		context.registerReceiver(reciver4, filter);
	}

	/**
	 * Each receiver must have been registered on this context beforehand, or Android throws
	 * IllegalArgumentException.
	 */
	public void unregistDriverReceiver() {
		context.unregisterReceiver(reciver);
		context.unregisterReceiver(reciver1);
		context.unregisterReceiver(reciver2);
		context.unregisterReceiver(reciver3);
		context.unregisterReceiver(reciver4);
	}

	DriverAcceptReciver reciver = null;
	DriverAcceptReciver1 reciver1 = null;
	DriverAcceptReciver2 reciver2 = null;
	DriverAcceptReciver3 reciver3 = null;
	DriverAcceptReciver4 reciver4 = null;

	/*
	 * 司机已接单
	 */
	public class DriverAcceptReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			// Cleared on every push, matching or not, so it holds a payload only while the latest
			// push was a driver acceptance.
			json_str = "";
			if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				Log.d("测试", message);
				if (message.equals("司机已接单")) {
					json_str = bundle.getString(JPushInterface.EXTRA_EXTRA);
					// Rebuilt before posting, because the handler shows whatever mMyCustomDialog
					// holds when it runs, so this receiver's wording is the one displayed.
					mMyCustomDialog = new MyCustomDialog(context, "normal",
							"司机接单提示", "司机已接单", "确定", "取消");
					Log.d("测试", json_str);
					handler.sendEmptyMessage(0);
				}
				else if(message.equals("附近司机都拒单")){
					// All five receivers check this text, so one all-refused push posts code 5
					// once per registered receiver.
					handler.sendEmptyMessage(5);
				}
			}
		}
	}

	/*
	 * 组长已接单
	 */
	public class DriverAcceptReciver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			json_str1 = "";
			if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				Log.d("测试", message);
				// Same flow as the single-driver receiver, keyed on the group-leader text and
				// posting code 1.
				if (message.equals("组长已接单")) {
					json_str1 = bundle.getString(JPushInterface.EXTRA_EXTRA);
					mMyCustomDialog = new MyCustomDialog(context, "normal",
							"司机接单提示", "组长已接单", "确定", "取消");
					handler.sendEmptyMessage(1);
				}
				else if(message.equals("附近司机都拒单")){
					handler.sendEmptyMessage(5);
				}
			}
		}
	}

	/*
	 * 队员1已接单
	 */
	public class DriverAcceptReciver2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			json_str2 = "";
			if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				Log.d("测试", message);
				// The push text is matched as 队员1, while the dialog wording shown is 组员1; posts
				// code 2.
				if (message.equals("队员1已接单")) {
					json_str2 = bundle.getString(JPushInterface.EXTRA_EXTRA);
					mMyCustomDialog = new MyCustomDialog(context, "normal",
							"司机接单提示", "组员1已接单", "确定", "取消");
					handler.sendEmptyMessage(2);
				}
				else if(message.equals("附近司机都拒单")){
					handler.sendEmptyMessage(5);
				}
			}
		}
	}

	/*
	 * 队员2已接单
	 */
	public class DriverAcceptReciver3 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			json_str3 = "";
			if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				Log.d("测试", message);
				// Same flow for 队员2, posting code 3.
				if (message.equals("队员2已接单")) {
					json_str3 = bundle.getString(JPushInterface.EXTRA_EXTRA);
					mMyCustomDialog = new MyCustomDialog(context, "normal",
							"司机接单提示", "组员2已接单", "确定", "取消");
					handler.sendEmptyMessage(3);
				}
				else if(message.equals("附近司机都拒单")){
					handler.sendEmptyMessage(5);
				}
			}
		}
	}

	/*
	 * 队员3已接单
	 */
	public class DriverAcceptReciver4 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			json_str4 = "";
			if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				Log.d("测试", message);
				// Same flow for 队员3, posting code 4.
				if (message.equals("队员3已接单")) {
					json_str4 = bundle.getString(JPushInterface.EXTRA_EXTRA);
					mMyCustomDialog = new MyCustomDialog(context, "normal",
							"司机接单提示", "组员3已接单", "确定", "取消");
					handler.sendEmptyMessage(4);
				}
				else if(message.equals("附近司机都拒单")){
					handler.sendEmptyMessage(5);
				}
			}
		}
	}


	/**
	 * Built without a Looper, so it binds to the thread that constructs the service, and that
	 * thread must have one. Messages carry only a code; the dialog to show is read from the fields
	 * when the message is handled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// - 司机已接单
			case 0:
				mMyCustomDialog.show();
				// Runs after show(), so the listener's work happens while the dialog is up.
				mDriverAcceptListener.OnDriverAcceptListener();
				break;
			case 1:
				mMyCustomDialog.show();
				mDriverAcceptListener.OnDriverAcceptListener();
				break;
			case 2:
				mMyCustomDialog.show();
				mDriverAcceptListener.OnDriverAcceptListener();
				break;
			// 队员2接单
			case 3:
				mMyCustomDialog.show();
				mDriverAcceptListener.OnDriverAcceptListener();
				break;
			case 4:
				mMyCustomDialog.show();
				mDriverAcceptListener.OnDriverAcceptListener();
				break;
			//没有单个司机
			case 5:
				// No listener call on this path, so a rejection only informs the user.
				mMyCustomDialog_nodriver.show();
				break;
			default:
				break;
			}
		}
	};

}
