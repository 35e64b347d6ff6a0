/*
 * Sends requests built from one delimited string: the text before the first ';' names the remote
 * method or path, and each later segment is a key'value pair, with the literal "nil" turned into
 * an empty string. AccessWeb sends the pairs as a SOAP 1.1 call and PostAccessWeb as a UTF-8 form
 * POST; both return the response as text or null. send takes "mobile,content", adds account
 * credentials from system properties, and submits an SMS over SOAP. Each endpoint comes from a
 * system property with a built-in default.
 */
package com.brarivio.client.Util;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceClient {

	private static Object result = null;

	/**
	 * 传入webService方法名与参数
	 * @throws Exception
	 */
	public static String AccessWeb(String parameter)throws Exception {
		// For example "GetX;id'5;name'nil" calls GetX with id=5 and name=""; a segment with no
		// apostrophe, or one ending in it such as "k'", leaves con2 with one entry and con2[1]
		// throws.
		String[] con = parameter.split(";");
		 SoapObject request = new SoapObject(
		 "http://tempuri.org/", con[0]);// 0 代表webservice方法名
		 for (int i = 1; i < con.length; i++) {// 如果有多个参数
		 String[] con2 = con[i].split("'");
		 if (con2[1].equals("nil"))
		 con2[1] = "";
		 System.out.println("con2[0]>>>"+con2[0]+",con2[1]>>>>"+con2[1]);
				request.addProperty(con2[0], con2[1]);
		 }
		 Log.e(">>>","request>>"+request);
		 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		 // ksoap2's .NET mode, matching the document/literal style such services expect.
		 envelope.dotNet = true;
		 envelope.bodyOut = request;
		 envelope.setOutputSoapObject(request);
		 HttpTransportSE androidHttpTransport = new HttpTransportSE(System.getProperty("brarivio.api", "http://api.service.example/WebServiceApi.asmx"));
		 // SOAPAction is the namespace followed by the method name.
		 androidHttpTransport.call("http://tempuri.org/" + con[0], envelope); // con[0]代表WEbService方法名
		 String a = null;
		 // Stays null when the response carries no value.
		 if(envelope.getResponse() != null){
		 Object result = envelope.getResponse();
		 a = result.toString();
		 }
		 return a;
		 }
	public static String PostAccessWeb(String parameter)throws Exception {
		String a = null;
		String[] con = parameter.split(";");
		// 创建HttpPost对象。
		HttpPost httpPost = new HttpPost(System.getProperty("brarivio.admin", "http://admin.service.example/")+con[0]);
		// 传递的参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 1; i < con.length; i++) {// 如果有多个参数
		 String[] con2 = con[i].split("'");
		 // Unlike AccessWeb, a key of "nil" is also emptied here.
		 if (con2[0].equals("nil"))
		 con2[0] = "";
		 if (con2[1].equals("nil"))
		 con2[1] = "";
		 Log.d("测试","con2[0]>>>"+con2[0]+",con2[1]>>>>"+con2[1]);
		 params.add(new BasicNameValuePair(con2[0], con2[1]));
		}
		 // 添加要传递的参数.
		 try {

			// I/O and protocol failures below are printed and swallowed, so the caller gets null,
			// the same as for a non-200 status.
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			Log.d("测试","url："+httpPost.getURI());
			 // 创建请求Client对象。
			 HttpClient httpClient = new DefaultHttpClient();
			 HttpResponse httpResponse = httpClient.execute(httpPost);
			Log.d("测试","返回数据状态："+httpResponse.getStatusLine().getStatusCode());
			Log.d("测试","返回数据状态："+httpResponse.getAllHeaders().toString());
			Log.d("测试","返回数据状态："+httpResponse.getStatusLine().getReasonPhrase());
			 if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				 a = EntityUtils.toString(httpResponse.getEntity());
			 }
			 // A new client is built per call and its connections are released here.
			 httpClient.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		 return a;
		 }

	public static String send(String data){
		String aString = null;
		// Expects "mobile,content"; only the part between the first and second comma is sent, so
		// message text after a further comma is lost.
		String[] strings = data.split(",");
		// Reset so the shared static never carries a previous call's response.
		result = null;
		SoapObject request = new SoapObject(
				"http://203.0.113.10/","Submit");
				request.addProperty("account", System.getProperty("brarivio.sms.account", "YOUR_SMS_ACCOUNT"));
				request.addProperty("password", System.getProperty("brarivio.sms.password", "YOUR_SMS_PASSWORD"));
				request.addProperty("mobile", strings[0]);
				request.addProperty("content", strings[1]);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true; // c#写的WebService需要设置
				envelope.setOutputSoapObject(request);
				HttpTransportSE ht = new HttpTransportSE(
								System.getProperty("brarivio.sms", "http://203.0.113.10/webservice/sms.php?smsService"));
				// Any failure is printed and the method returns null.
				try {
					ht.call("http://203.0.113.10/webservice/sms.php?op=Submit",
							envelope);
					if (envelope.getResponse() != null) {
						result = envelope.getResponse();
						aString = result.toString();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return aString;
	}
}
