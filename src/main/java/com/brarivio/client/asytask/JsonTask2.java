/*
 * Posts the constructor's request string through WebServiceClient.PostAccessWeb in the background
 * and passes the reply to a DataDownloadListListener2. A non-null reply is a success; null,
 * including after a printed exception, is a failure. Unless dialog is "nil", a MyProgressDialog is
 * shown in onPreExecute and dismissed on completion, on cancellation, or when progress is
 * published.
 */
package com.brarivio.client.asytask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brarivio.client.Interface.DataDownloadListListener2;
import com.brarivio.client.Util.WebServiceClient;
import com.brarivio.client.dialog.MyProgressDialog;

public class JsonTask2 extends AsyncTask<String, Integer, String> {

	DataDownloadListListener2 dataDownloadListener;
	MyProgressDialog progressDialog = null;
	String value = null;
	String Result=null;
	/**
	 * "nil" disables the dialog. A null value would throw in the first lifecycle call, since
	 * equals is called on it.
	 */
	String dialog=null;
	private Context context=null;
	public JsonTask2(Context context,String dialog,String Result) {
		System.out.println(">>>>"+Result);
		this.Result=Result;
		this.context=context;
		this.dialog=dialog;
		progressDialog = new MyProgressDialog(context,"正在获取...");
	}

	public void setDataDownloadListener(
			DataDownloadListListener2 dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected String doInBackground(String... params) {
		Log.i("TAG", "doInBackground(Params... params) called");

		try {
			value = WebServiceClient.PostAccessWeb(Result);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null when PostAccessWeb throws.
		return value;
 
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(!dialog.equals("nil")){
			progressDialog.dismiss();
		}
		
		Log.i("TAG", "onCancelled() called");

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(!dialog.equals("nil")){
			progressDialog.dismiss();
		}
		

		if (result != null) {
			dataDownloadListener.dataDownloadedSuccessfully2(result);
		} else {

			dataDownloadListener.dataDownloadFailed2();

		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if(!dialog.equals("nil")){
			progressDialog.show();
		}
		
		Log.i("TAG", "onPreExecute() called");

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if(!dialog.equals("nil")){
			progressDialog.dismiss();
		}
		Log.i("TAG", "onProgressUpdate(Progress... progresses) called");

	}

	/**
	 * Dismisses regardless of the dialog setting.
	 */
	public void clearprogressDialog() {
		System.out.println("111212");
		progressDialog.dismiss();

	}
}
