/*
 * A screen without a title bar that shows the about layout; its back button is the only control
 * wired up, and it closes the screen.
 */
package com.brarivio.client.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.brarivio.client.R;

public class AboutActivity extends Activity implements View.OnClickListener {
	private Button bt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		bt = (Button) findViewById(R.id.back);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back id is acted on; clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
