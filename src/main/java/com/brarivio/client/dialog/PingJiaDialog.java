/*
 * Full-screen dialog that lists the given strings and reports which one is tapped. init backs the
 * list with an ArrayAdapter over names, and a tap passes the item's index to OnMessageItemClick
 * before the dialog closes; the cancel button only dismisses.
 */
package com.brarivio.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivio.client.R;

public class PingJiaDialog extends Dialog implements View.OnClickListener {
	private String[] names;
	private TextView cancle;
	private Context context;
	private ListView message_listview;
	private OnMessageItemClick mOnMessageItemClick;

	public PingJiaDialog(Context context, String[] names,
			OnMessageItemClick onMessageItemClick) {
		super(context, R.style.MyDialog);
		this.names = names;
		this.context = context;
		mOnMessageItemClick = onMessageItemClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjiadialog_layout);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 窗口的大小
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		// A factor of 1 sizes the window to the full display.
		p.height = (int) (d.getHeight() * 1); // 高度设置为屏幕的1.0，根据实际情况调整
		p.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕的1.0，根据实际情况调整
		p.gravity = Gravity.CENTER;
		getWindow().setAttributes(p);
		init();
	}

	private void init() {
		cancle = (TextView) findViewById(R.id.cancle_btn);
		message_listview = (ListView) findViewById(R.id.message_listview);
		cancle.setOnClickListener(this);
		// An ArrayAdapter given only a layout id needs that layout's root to be a TextView, into
		// which each name is written.
		message_listview.setAdapter(new ArrayAdapter(context,
				R.layout.simple_list_item, names));
		message_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is the index into names. The listener is called without a null check and
				// before dismiss.
				mOnMessageItemClick.itemClick(position);
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button is registered with this listener; list taps go through the item
		// listener above.
		switch (v.getId()) {
		case R.id.cancle_btn:
			dismiss();
			break;
		}
	}

	public interface OnMessageItemClick {
		void itemClick(int position);
	}
}
