/*
 * Posts the constructor's request string through WebServiceClient.PostAccessWeb in the background
 * and reports to a DataDownloadListListener4: success for a non-null reply, failure for null. Both
 * constructors create a MyProgressDialog. It is shown at start only when dialog is not "nil" and
 * tag is null. Whenever dialog is not "nil", it is dismissed on completion, on cancellation, or
 * when progress is published. Exceptions are printed and lead to the failure callback.
 */
package com.brarivio.client.asytask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brarivio.client.Interface.DataDownloadListListener4;
import com.brarivio.client.Util.WebServiceClient;
import com.brarivio.client.dialog.MyProgressDialog;

public class JsonTask4 extends AsyncTask<String, Integer, String> {

	DataDownloadListListener4 dataDownloadListener;
	MyProgressDialog progressDialog = null;
	String value = null;
	String Result=null;
	/**
	 * "nil" disables the dialog; equals is called on this value in every lifecycle method, so it
	 * must be non-null.
	 */
	String dialog =null;
	String tag=null;
	private Context context=null;
	public JsonTask4(Context context,String dialog,String Result) {
		System.out.println(">>>>"+Result);
		this.Result=Result;
		this.context=context;
		this.dialog=dialog;
		progressDialog = new MyProgressDialog(context,"正在获取...");

	}
	/**
	 * With a tag the dialog is never shown at start, though later dismiss calls still run.
	 */
	public JsonTask4(Context context,String dialog,String Result,String tag) {
		System.out.println(">>>>"+Result);
		this.Result=Result;
		this.context=context;
		this.dialog=dialog;
		this.tag=tag;
		progressDialog = new MyProgressDialog(context,"正在获取...");

	}
	public void setDataDownloadListener(
			DataDownloadListListener4 dataDownloadListener) {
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
		// Null here when PostAccessWeb threw.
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
			dataDownloadListener.dataDownloadedSuccessfully4(result);
		} else {

			dataDownloadListener.dataDownloadFailed4();

		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// Example: dialog "show" with tag null shows it; adding any tag suppresses it.
		if(!dialog.equals("nil") && tag==null){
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
	 * Dismisses without checking dialog.
	 */
	public void clearprogressDialog() {
		System.out.println("111212");
		progressDialog.dismiss();

	}
}
