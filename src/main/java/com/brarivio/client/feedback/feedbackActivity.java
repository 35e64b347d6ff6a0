/*
 * Lets a logged-in user send a feedback text to the server and reacts to the server's reply.
 * onCreate splits the stored login string from GetData into message, and onClick uses its second
 * field as the customer id when it builds a JsonTask1 request. The task reports back through
 * dataDownloadedSuccessfully1. On "pass" it shows a dialog whose buttons both close the screen;
 * otherwise it shows the server's "message" in a toast. dataDownloadedSuccessfully2 handles the
 * same reply shape for the second listener, with a complaint wording.
 */
package com.brarivio.client.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brarivio.client.Interface.DataDownloadListListener1;
import com.brarivio.client.Interface.DataDownloadListListener2;
import com.brarivio.client.R;
import com.brarivio.client.asytask.JsonTask1;
import com.brarivio.client.asytask.JsonTask2;
import com.brarivio.client.dialog.MyCustomDialog;
import com.brarivio.client.getsetDate.GetData;

import org.json.JSONException;
import org.json.JSONObject;

public class feedbackActivity extends Activity implements View.OnClickListener,
		DataDownloadListListener1, DataDownloadListListener2 {
	private JsonTask1 jsonTask1 = null; // 异步任务
	private JsonTask2 jsonTask2 = null; // 异步任务
	private EditText editText = null;
	private Button bt1 = null;
	private Button bt2 = null;
	/**
	 * Comma-separated fields of the stored login string; index 1 is sent as c_id.
	 */
	private String message[] = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		// When nothing is stored the getter returns "", and splitting "" gives one empty element,
		// which onClick treats as not logged in.
		message = GetData.getMyMessage(this).split(",");
		init();
	}

	private void init() {
		editText = (EditText) findViewById(R.id.edit1);
		bt1 = (Button) findViewById(R.id.back);
		bt2 = (Button) findViewById(R.id.ok);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			// Logged in here means at least two fields, because message[1] is read below. For
			// example, "" splits to [""], length 1, so the toast asking the user to log in is
			// shown instead.
			if (!(message.equals("") || (message.length==1))) {
				// An empty text box gets a toast and sends no request.
				if (!editText.getText().toString().equals("")) {
					// The request is one path string with fields joined as name'value and
					// separated by ';'. Typed ' and ; become ’ and ； so they stay in the content.
					jsonTask1 = new JsonTask1(this, "正在提交反馈内容",
							"androidcustomers/feedback/v1;c_id'" + message[1]
									+ ";content'"
									+ editText.getText().toString().replace("'", "’").replace(";", "；")
									+ ";client'android;version'" + 1.0
									+ ";company'" + "brarivio");
					jsonTask1.execute();
					jsonTask1.setDataDownloadListener(this);
				} else {
					Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请先登录再提交反馈内容", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dataDownloadedSuccessfully1(Object data) {
		if (data != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(data.toString());
				// A reply without "result" or "message" throws JSONException, which is only
				// printed, so the user sees nothing.
				if (jsonObject.getString("result").equals("pass")) {
					new MyCustomDialog(this, "normal", "温馨提示", "反馈已提交成功",
							"确定", "取消", new MyCustomDialog.OnMyCustomDialogClick() {

								@Override
								public void onOkClick() {
									feedbackActivity.this.finish();
								}

								@Override
								public void onCancleClick() {
									feedbackActivity.this.finish();
								}

							}).show();
				} else {
					Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG)
					.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A failed request shows nothing, and the screen stays open with the typed text.
	 */
	@Override
	public void dataDownloadFailed1() {

	}

	private void clear() {
	}	

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	/**
	 * Same handling as dataDownloadedSuccessfully1, with a success text about a complaint instead
	 * of feedback.
	 */
	@Override
	public void dataDownloadedSuccessfully2(Object data) {
		if (data != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(data.toString());
				if (jsonObject.getString("result").equals("pass")) {
					new MyCustomDialog(this, "normal", "温馨提示", "投诉已提交成功",
							"确定", "取消", new MyCustomDialog.OnMyCustomDialogClick() {

								@Override
								public void onOkClick() {
									feedbackActivity.this.finish();
								}

								@Override
								public void onCancleClick() {
									feedbackActivity.this.finish();
								}

							}).show();
				} else {
					Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG)
					.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void dataDownloadFailed2() {
	}	

}
