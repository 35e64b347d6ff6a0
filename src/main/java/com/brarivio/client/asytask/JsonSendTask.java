/*
 * Sends the request string given to the constructor through WebServiceClient.send on a background
 * thread, then reports the reply to a DataDownloadSendListener on the UI thread. An exception is
 * printed and leaves the result null, and a null result goes to dataDownloadsendFailed. The
 * execute() arguments are not read, and setDataDownloadListener has to be called before the task
 * finishes.
 */
package com.brarivio.client.asytask;

import android.os.AsyncTask;
import android.util.Log;

import com.brarivio.client.Interface.DataDownloadSendListener;
import com.brarivio.client.Util.WebServiceClient;

public class JsonSendTask extends AsyncTask<String, Integer, String> {

	DataDownloadSendListener dataDownloadListener;
	String value = null;
	String Result=null;
	


	public JsonSendTask(String Result) {
		System.out.println(">>>>"+Result);
		this.Result=Result;

	}
	public void setDataDownloadListener(
			DataDownloadSendListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected String doInBackground(String... params) {
		 Log.i("TAG", "doInBackground(Params... params) called");

		try {
			value = WebServiceClient.send(Result);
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
		
		// Null covers both a thrown exception and a null reply from send.
		if (result != null) {
			dataDownloadListener.dataDownloadedSendSuccessfully(result);
		} else {
				dataDownloadListener.dataDownloadsendFailed();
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
