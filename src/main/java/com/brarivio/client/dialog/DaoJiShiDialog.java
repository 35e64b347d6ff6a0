/*
 * Full-screen dialog with a short countdown before an action runs. A Chronometer started in init
 * ticks while the dialog is shown; each tick within five seconds lowers count and writes it into
 * time_left, and the first tick past five seconds stops the clock, calls OnTimeOverListener and
 * dismisses. The OK button instead calls OnOkClickListener and dismisses, while cancel only
 * dismisses.
 */
package com.brarivio.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.TextView;

import com.brarivio.client.R;

public class DaoJiShiDialog extends Dialog implements View.OnClickListener,
		OnChronometerTickListener {
	private int count;// 计时
	private Context context;
	private TextView ok, cancle, time_left;
	private OnOkClickListener mOnOkClickListener;
	private OnTimeOverListener mOnTimeOverListener;
	private Chronometer chronometer;// 计时控件

	public DaoJiShiDialog(Context context, OnOkClickListener onOkClickListener,
			OnTimeOverListener onTimeOverListener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.mOnOkClickListener = onOkClickListener;
		this.mOnTimeOverListener = onTimeOverListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daojishidialog_layout);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 窗口的大小
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		// Multiplying by 1 makes the window the display's full height and width.
		p.height = (int) (d.getHeight() * 1); // 高度设置为屏幕的1.0，根据实际情况调整
		p.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕的1.0，根据实际情况调整
		p.gravity = Gravity.CENTER;
		getWindow().setAttributes(p);
		init();
	}

	private void init() {
		cancle = (TextView) findViewById(R.id.cancle_btn);
		cancle.setOnClickListener(this);
		ok = (TextView) findViewById(R.id.ok_btn);
		ok.setOnClickListener(this);
		time_left = (TextView) findViewById(R.id.time_left);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		chronometer.setOnChronometerTickListener(this);
		// The base is the current elapsed time, so the check in onChronometerTick measures time
		// since init ran.
		chronometer.setBase(SystemClock.elapsedRealtime());// 初始化时间
		chronometer.start();
		count = 6;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			mOnOkClickListener.onClick();
			dismiss();
			break;
		case R.id.cancle_btn:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onChronometerTick(Chronometer ch) {
		// Elapsed time, not the tick count, ends the countdown, so a late tick still ends it once
		// more than 5000 ms have passed.
		if (SystemClock.elapsedRealtime() - ch.getBase() > (5 * 1000)) {
			ch.stop();
			mOnTimeOverListener.onTimeOver();
			dismiss();
		} else {
			count = count - 1;
			time_left.setText("确认下单(" + count + "秒)");
		}
	}

	public interface OnOkClickListener {
		void onClick();
	}

	public interface OnTimeOverListener {
		void onTimeOver();
	}
}
