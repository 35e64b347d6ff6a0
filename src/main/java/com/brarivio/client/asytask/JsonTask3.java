/*
 * Posts the constructor's request string through WebServiceClient.PostAccessWeb on a background
 * thread, with no progress UI. On the UI thread it calls dataDownloadedSuccessfully3 for a
 * non-null reply and dataDownloadFailed3 otherwise. An exception is printed and ends as the
 * failure call. The listener must be set before the task completes, and execute() arguments are
 * ignored.
 */
package com.brarivio.client.asytask;

import android.os.AsyncTask;
import android.util.Log;

import com.brarivio.client.Interface.DataDownloadListListener3;
import com.brarivio.client.Util.WebServiceClient;

public class JsonTask3 extends AsyncTask<String, Integer, String> {

	DataDownloadListListener3 dataDownloadListener;
	String value = null;
	String Result=null;
	


	public JsonTask3(String Result) {
		System.out.println(">>>>"+Result);
		this.Result=Result;

	}

	public void setDataDownloadListener(
			DataDownloadListListener3 dataDownloadListener) {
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
		
		// Null means either that the request threw or that PostAccessWeb returned null.
		if (result != null) {
			dataDownloadListener.dataDownloadedSuccessfully3(result);
		} else {
				dataDownloadListener.dataDownloadFailed3();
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
