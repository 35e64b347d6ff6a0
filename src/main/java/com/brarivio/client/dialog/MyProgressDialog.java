/*
 * Progress dialog that swaps in its own layout and puts the constructor's text into its title
 * view.
 */
package com.brarivio.client.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.brarivio.client.R;

public class MyProgressDialog extends ProgressDialog {
	private String title_content;
	private Context context;
	private TextView title;

	public MyProgressDialog(Context context, String title_content) {
		super(context);
		this.context = context;
		this.title_content = title_content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_progressdialog_layout);
		// The lookup must follow setContentView, since the title view exists only once that layout
		// is set.
		title = (TextView) findViewById(R.id.title);
		title.setText(title_content);
	}
}
