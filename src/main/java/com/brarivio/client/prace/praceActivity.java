/*
 * Shows the price rules for a city. On start, the city button is filled with the stored city, and
 * a request carrying that name and the current location is sent. A "pass" response gives the
 * branch list, which the city picker needs, and price rows that are shown through praceAdapter.
 * The first row also fills a text block explaining the rules. Choosing another city in
 * CityActivity clears the rows and sends the request again.
 */
package com.brarivio.client.prace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivio.client.Interface.DataDownloadListListener1;
import com.brarivio.client.R;
import com.brarivio.client.asytask.JsonTask1;
import com.brarivio.client.baseadapter.praceAdapter;
import com.brarivio.client.entity.listDate;
import com.brarivio.client.getsetDate.GetData;
import com.brarivio.client.service.LocationService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class praceActivity extends Activity implements OnClickListener,DataDownloadListListener1
{
	/**
	 * bt1 closes the screen; bt2 shows the current city and opens the picker.
	 */
	private Button bt1 = null , bt2 = null;
	private praceAdapter adapter = null;
	private JsonTask1 jsonTask1 = null;
	private Intent intent = null;
	/**
	 * Created once in onCreate and reused; it is cleared before each city change so that rows from
	 * two cities do not mix.
	 */
	private List<listDate> list = null;
	private JSONObject jsonObject = null;
	private ListView listView = null;
	/**
	 * Set from a passing response. Until then the city button does nothing.
	 */
	private String branchs = null;
	private JSONArray jsonArray = null;
	private JSONObject json = null;
	private TextView textView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_prace);
		
		// Setup errors are only printed; the screen stays open.
		try
		{
			list = new ArrayList<listDate>();
			into();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void into()
	{
		textView = (TextView) findViewById(R.id.tv4);
		listView = (ListView) findViewById(R.id.listview);
		bt1 = (Button) findViewById(R.id.back);
		bt2 = (Button) findViewById(R.id.city);
		// The button text also holds the current city; AsyWeb reads it back as branch_name.
		bt2.setText(GetData.getCity(this));
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		AsyWeb("正在加载中");
	}
	
	private void AsyWeb(String value)
	{
			// c_id is always nil here. For example, city Beijing at 39.9/116.4 gives
			// "...branch_name'Beijing;latitude'39.9;longitude'116.4;client'android;version'1.0;".
			jsonTask1 = new JsonTask1(this, value, "androidcustomers/get_price/v1;request'getorderhistory;c_id'nil;" + "branch_name'" + bt2.getText().toString() +
					";latitude'" + LocationService.getCurrentLatitude() + ";longitude'" + LocationService.getCurrentLongitude() + ";client'android;" + "version'1.0;");
			jsonTask1.execute();
			jsonTask1.setDataDownloadListener(this);
	}
		
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
				
			case R.id.city:
				if (branchs != null && !branchs.equals(""))
				{
					intent = new Intent(this, CityActivity.class);
					intent.putExtra("city", branchs);
					// The request code 0 is not checked; onActivityResult switches on the result
					// code instead.
					startActivityForResult(intent, 0);
				}
				
				break;
	
			default:
				break;
		}
	}

	@Override
	public void dataDownloadedSuccessfully1(Object data)
	{
		try
		{
			if (data != null)
			{
				jsonObject = new JSONObject(data.toString());
				Log.d("测试", jsonObject.toString());
				
				// A result other than "pass" shows the no-prices toast.
				if (jsonObject.getString("result").equals("pass"))
				{				
					branchs = jsonObject.getString("branchs");
					
					// Compares the raw text, so an empty array "[]" (length 2) counts as no
					// prices. Longer text means at least one row, which setAdapter relies on.
					if (jsonObject.getString("prices").length() > 2)
					{
						jsonArray = jsonObject.getJSONArray("prices");
						
						for (int i = 0; i < jsonArray.length(); i++)
						{
							json = jsonArray.getJSONObject(i);
							
							listDate listDate = new listDate();
							
							// up1 is the period, up2 the price, up3 the basic distance, up4 the
							// unit distance beyond the basic distance, up5 the price per unit, and
							// up6 the waiting price.
							listDate.setUp1(json.getString("period"));
							listDate.setUp2(json.getString("price"));
							listDate.setUp3(json.getString("basic_distance"));
							listDate.setUp4(json.getString("unit_distance_out_of_basic"));
							listDate.setUp5(json.getString("unit_price_out_of_basic"));
							listDate.setUp6(json.getString("unit_price_waiting"));
							
							list.add(listDate);
						}
						
						setAdapter();
					}
					else
					{
						Toast.makeText(praceActivity.this, "该城市还没有价格信息...", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(praceActivity.this, "该城市还没有价格信息...", Toast.LENGTH_LONG).show();
				}
				
			}
		}
		catch (Exception e)
		{
			Toast.makeText(praceActivity.this, "服务器异常 , 请稍后重试...", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void dataDownloadFailed1()
	{
		Toast.makeText(praceActivity.this, "服务器异常 , 请稍后重试...", Toast.LENGTH_LONG).show();
	}
	
	private void setAdapter()
	{
		adapter = new praceAdapter(getApplication(), list);
		listView.setAdapter(adapter);
		
		// Only the first row feeds this text. For example, basic 10, unit 5 and price 20 read as:
		// beyond 10 km, each 5 km adds 20 yuan, and a partial 5 km counts as a full 5 km.
		textView.setText("①  代驾起步费以实际出发时间为准。" + "\n\n②  代驾距离超过" + 
								list.get(0).getUp3() + "公里后 , " +
								"每" + list.get(0).getUp4() + "公里加收" +
								list.get(0).getUp5() + "元 ," + "不足" +
								list.get(0).getUp4() + "公里按" + list.get(0).getUp4() + "公里计算。" + 
								"\n\n③  等候时间每满30分钟收费" + list.get(0).getUp6() + "元 , 不满30分钟不收费。");		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 0 equals Activity.RESULT_CANCELED. If the picker returns no intent, data is null, and
		// the resulting exception is silently caught.
		switch (resultCode)
		{
			case 0:
				try
				{
					String str = data.getExtras().getString("cityname");
					System.out.println("城市：" + str);
					textView.setText("");
					bt2.setText(str);
					
					// The old rows and adapter are removed before the reload so that the new
					// response starts from an empty list.
					if (list != null)
					{
						list.clear();
						adapter = null;
						listView.setAdapter(null);
					}
					
					AsyWeb("正在加载中");
				}
				catch (Exception e)
				{
					
				}
				
				break;
	
			default:
				break;
		}
	}
}
