/*
 * Shows the city names parsed from the JSON array in the launching intent and hands the tapped
 * name back to the caller. The names list is filled once in onCreate and serves both as the
 * adapter's data and as the source of the result, so a row's position indexes the same name. The
 * back button finishes without setting any result.
 */
package com.brarivio.client.prace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brarivio.client.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 城市选择：extra "city" 是开通城市的 JSON 文本 [{"name": …}]，点击后以结果码 0 和 extra "cityname" 返回。
 */
public class CityActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private List<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city);
		findViewById(R.id.back).setOnClickListener(this);
		try {
			// A malformed array text adds no names; an entry without a name field stops the loop
			// there, and the names read before it are kept and shown.
			JSONArray array = new JSONArray(getIntent().getStringExtra("city"));
			for (int i = 0; i < array.length(); i++) {
				names.add(array.getJSONObject(i).getString("name"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.farme_ctiy_list_item, R.id.name, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered for clicks, so every click here closes the screen.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("cityname", names.get(position));
		// Code 0 equals RESULT_CANCELED, the same code a plain back press leaves, so only the
		// cityname extra marks a pick.
		setResult(0, intent);
		finish();
	}
}
