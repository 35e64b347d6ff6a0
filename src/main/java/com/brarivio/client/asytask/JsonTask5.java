/*
 * Posts the constructor's request string through WebServiceClient.PostAccessWeb on a background
 * thread, with no progress UI. On the UI thread it calls dataDownloadedSuccessfully5 for a
 * non-null reply and dataDownloadFailed5 otherwise. A thrown exception is printed and becomes the
 * failure call. setDataDownloadListener has to be called before completion, and execute()
 * arguments are not used.
 */
package com.brarivio.client.asytask;

import android.os.AsyncTask;
import android.util.Log;

import com.brarivio.client.Interface.DataDownloadListListener5;
import com.brarivio.client.Util.WebServiceClient;

public class JsonTask5 extends AsyncTask<String, Integer, String> {

	DataDownloadListListener5 dataDownloadListener;
	String value = null;
	String Result=null;
	


	public JsonTask5(String Result) {
		System.out.println(">>>>"+Result);
		this.Result=Result;

	}

	public void setDataDownloadListener(
			DataDownloadListListener5 dataDownloadListener) {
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
		return value;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Log.i("TAG", "onCancelled() called");
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// Null means the request threw or PostAccessWeb returned null.
		if (result != null) {
			dataDownloadListener.dataDownloadedSuccessfully5(result);
		} else {
				dataDownloadListener.dataDownloadFailed5();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.i("TAG", "onPreExecute() called");
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		Log.i("TAG", "onProgressUpdate(Progress... progresses) called");
	}

	

}
