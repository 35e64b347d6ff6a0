/*
 * Posts the constructor's request string through WebServiceClient.PostAccessWeb in the background.
 * The reply goes to a DataDownloadListListener1: a non-null reply goes to the success callback,
 * and null goes to the failure callback. Both constructors create a MyProgressDialog. It is shown
 * before the request only when dialog is not "nil" and no tag was given. Whenever dialog is not
 * "nil", it is dismissed on completion, on cancellation, or when progress is published. Exceptions
 * are printed and end in the failure callback.
 */
package com.brarivio.client.asytask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brarivio.client.Interface.DataDownloadListListener1;
import com.brarivio.client.Util.WebServiceClient;
import com.brarivio.client.dialog.MyProgressDialog;

public class JsonTask1 extends AsyncTask<String, Integer, String> {

	DataDownloadListListener1 dataDownloadListener;
	MyProgressDialog progressDialog = null;
	String value = null;
	String Result = null;
	/**
	 * The value "nil" turns the progress dialog off. It must not be null, because each lifecycle
	 * method calls equals on it.
	 */
	String dialog = null;
	String tag=null;
	private Context context = null;

	public JsonTask1(Context context, String dialog, String Result) {
		System.out.println(">>>>" + Result);
		this.Result = Result;
		this.context = context;
		this.dialog = dialog;
		progressDialog = new MyProgressDialog(context, "正在获取...");
	}

	/**
	 * Passing a tag keeps the dialog hidden at start, but the dismiss calls still run because they
	 * check only dialog.
	 */
	public JsonTask1(Context context, String dialog, String Result,String tag) {
		System.out.println(">>>>" + Result);
		this.Result = Result;
		this.context = context;
		this.dialog = dialog;
		this.tag=tag;
		progressDialog = new MyProgressDialog(context, "正在获取...");
	}

	public void setDataDownloadListener(
			DataDownloadListListener1 dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected String doInBackground(String... params) {
		Log.i("TAG", "doInBackground(Params... params) called");

		try {
			// value keeps null if PostAccessWeb throws, which onPostExecute treats as failure.
			value = WebServiceClient.PostAccessWeb(Result);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (!dialog.equals("nil")) {
			progressDialog.dismiss();
		}

		Log.i("TAG", "onCancelled() called");

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!dialog.equals("nil")) {
			progressDialog.dismiss();
		}

		if (result != null) {
			dataDownloadListener.dataDownloadedSuccessfully1(result);
		} else {
			dataDownloadListener.dataDownloadFailed1();
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Example: dialog "show" with tag null shows the dialog; the same dialog value with tag
		// "x" does not.
		if (!dialog.equals("nil") && tag==null) {
			progressDialog.show();
		}

		Log.i("TAG", "onPreExecute() called");

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (!dialog.equals("nil")) {
			progressDialog.dismiss();
		}
		Log.i("TAG", "onProgressUpdate(Progress... progresses) called");

	}

	/**
	 * Dismisses without checking dialog, so the caller can close the dialog early.
	 */
	public void clearprogressDialog() {
		System.out.println("111212");
		progressDialog.dismiss();

	}
}
