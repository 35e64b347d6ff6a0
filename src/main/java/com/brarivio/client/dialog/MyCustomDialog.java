/*
 * General dialog whose behavior is chosen by the name string passed to each constructor. init
 * fills the title, message and button labels only when non-empty values were given, so the
 * layout's own text stays otherwise, and the name "未开通" swaps the button row for a single
 * acknowledge button. A click on OK runs the branch matching the name, which can place a phone
 * call, open a URL or report back through OnMyCustomDialogClick; cancel and the acknowledge button
 * always dismiss.
 */
package com.brarivio.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivio.client.R;
import com.brarivio.client.Util.RandomUtil;

public class MyCustomDialog extends Dialog implements View.OnClickListener {

	private String name = "";
	// 标题、按钮
	private TextView title, ok, cancle, message, ok_konw;
	/**
	 * Left null by the two-argument constructor, which is why init checks the button labels for
	 * null as well as empty.
	 */
	private String ok_text;
	/**
	 * Set only by the eight-argument constructor; the new_version branch passes it to Uri.parse.
	 */
	private String url;
	private String cancle_text;
	private String title_content = "";
	private String message_content = "";
	private LinearLayout layout_btn;
	private RelativeLayout rel_konw;
	private OnMyCustomDialogClick mOnMyCustomDialogClick;
	private Context context;

	public MyCustomDialog(Context context, String name) {
		super(context, R.style.MyDialog);
		this.name = name;
		this.context = context;
	}

	public MyCustomDialog(Context context, String name, String title,
			String message, String ok_text, String cancle_text) {
		super(context, R.style.MyDialog);
		this.name = name;
		this.title_content = title;
		this.message_content = message;
		this.context = context;
		this.ok_text = ok_text;
		this.cancle_text = cancle_text;
	}

	public MyCustomDialog(Context context, String name, String title,
			String message, String ok_text, String cancle_text,
			OnMyCustomDialogClick onMyCustomDialogClick) {
		super(context, R.style.MyDialog);
		this.name = name;
		this.title_content = title;
		this.message_content = message;
		this.context = context;
		this.ok_text = ok_text;
		this.cancle_text = cancle_text;
		mOnMyCustomDialogClick = onMyCustomDialogClick;
	}

	public MyCustomDialog(Context context, String name, String title,
			String message, String ok_text, String cancle_text, String url,
			OnMyCustomDialogClick onMyCustomDialogClick) {// 升级
		super(context, R.style.MyDialog);
		this.name = name;
		this.title_content = title;
		this.message_content = message;
		this.context = context;
		this.ok_text = ok_text;
		this.cancle_text = cancle_text;
		this.url = url;
		mOnMyCustomDialogClick = onMyCustomDialogClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog_layout);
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
		layout_btn = (LinearLayout) findViewById(R.id.layout_btn);
		rel_konw = (RelativeLayout) findViewById(R.id.rel_konw);
		// This name hides the two-button row and shows rel_konw, whose ok_konw button only
		// dismisses.
		if (name.equals("未开通")) {
			layout_btn.setVisibility(View.GONE);
			rel_konw.setVisibility(View.VISIBLE);
		}
		title = (TextView) findViewById(R.id.title);
		if (!title_content.equals("")) {
			title.setText(title_content);
		}
		message = (TextView) findViewById(R.id.message);
		if (!message_content.equals("")) {
			message.setText(message_content);
		}
		ok = (TextView) findViewById(R.id.ok);
		if (ok_text != null && !ok_text.equals("")) {
			ok.setText(ok_text);
		}
		cancle = (TextView) findViewById(R.id.cancle_btn);
		if (cancle_text != null && !cancle_text.equals("")) {
			cancle.setText(cancle_text);
		}
		ok_konw = (TextView) findViewById(R.id.ok_konw);
		ok_konw.setOnClickListener(this);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// Names are tested one after another without else, but they are distinct strings so at
			// most one branch runs; a name with no branch makes OK do nothing and leaves the
			// dialog open. ACTION_CALL dials at once and needs the CALL_PHONE permission; here the
			// message text is the number, and NEW_TASK lets the call start from a context that is
			// not an activity.
			if (name.equals("service_phone")) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ message_content));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				dismiss();
			}
			// Opens url with ACTION_VIEW and, unlike the other branches, leaves the dialog
			// showing.
			if (name.equals("new_version")) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				context.startActivity(intent);
			}
			// Dismisses first, then calls onOkClick only when a listener was given; the first two
			// constructors leave it null.
			if (name.equals("normal")) {
				dismiss();
				if (mOnMyCustomDialogClick != null) {
					mOnMyCustomDialogClick.onOkClick();
				}
			}
			if (name.equals("no_driver")) {
				// Same call flow as service_phone, but the number comes from RandomUtil.phone
				// instead of the message.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ RandomUtil.phone(context)));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				dismiss();
			}
			if (name.equals("pay")) {// 支付
				dismiss();
			}
			break;
		case R.id.cancle_btn:
			// Cancel always dismisses; the listener, when present, is told afterwards.
			dismiss();
			if (mOnMyCustomDialogClick != null) {
				mOnMyCustomDialogClick.onCancleClick();
			}
			break;
		case R.id.ok_konw:
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnMyCustomDialogClick {
		void onOkClick();

		void onCancleClick();
	}
}
