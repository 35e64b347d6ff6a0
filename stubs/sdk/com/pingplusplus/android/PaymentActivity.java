// Stand-in for the Ping++ payment activity (a billing service that can't be had here): it always answers unpaid, unless a test's own call sets another answer.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
	private static String answer = "fail";

	/** For tests only: the pay_result the next payments answer. */
	public static void answerForTest(String payResult) {
		answer = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", answer);
		data.putExtra("error_msg", answer.equals("success") ? "" : "未能连接支付渠道");
		data.putExtra("extra_msg", "");
		setResult(RESULT_OK, data);
		finish();
	}
}
