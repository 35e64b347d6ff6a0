/*
 * Shows the drivers near the user in a full-screen dialog on top of MapDriverContent, and
 * registers itself as that screen's DriverListChange listener so later lists arrive through
 * listChanged. Tapping a row opens DriverContentActivity with the row's fields and this dialog's
 * coordinates as extras, or opens LoginActivity when no user message is stored. The find-driver
 * button opens order placement, or a notice chosen from MapDriverContent's static flags isKaiTong
 * and isGetCity and the stored city. Both Context uses and the listener host are the same
 * MapDriverContent instance.
 */
package com.brarivio.client.MapContent;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brarivio.client.Login.LoginActivity;
import com.brarivio.client.PlaceOrder.PlaceOrderaActivity;
import com.brarivio.client.R;
import com.brarivio.client.Util.AnimationUtil;
import com.brarivio.client.Util.RandomUtil;
import com.brarivio.client.baseadapter.MyMapListAdapter;
import com.brarivio.client.dialog.MyCustomDialog;
import com.brarivio.client.entity.listDate;
import com.brarivio.client.getsetDate.GetData;

import java.util.ArrayList;

/**
 * Item clicks and list updates both work on the list field, which the adapter also holds.
 */
public class MyMapListDialog extends Dialog implements AdapterView.OnItemClickListener,MapDriverContent.DriverListChange{

	private Bundle bundle;
	private ImageView driver_map_btn, findding_driving_btn;
	private ListView listView = null; // listView
	// Adapter
	private MyMapListAdapter adapter = null; // 司机list adapter
	private Intent intent = null; // intent
	private String Latitude = null;
	private String Longitude = null; // 经纬度

	private Context context;
	private MapDriverContent mMapDriverContent;
	ArrayList<listDate> list;
	
	/**
	 * The list reference from the caller is kept as given and may be null.
	 */
	public MyMapListDialog(MapDriverContent context,String myLatitude,String myLongitude,ArrayList<listDate> list) {
		super(context,R.style.MyDialog);
		this.context=context;
		this.mMapDriverContent=context;
		this.Latitude=myLatitude;
		this.Longitude=myLongitude;
		this.list=list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymaplist);
		
		// 对话框铺满屏幕并置顶
		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		android.view.WindowManager.LayoutParams p = this.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// The window is sized to the full display and anchored at the top.
		p.height = d.getHeight(); // 高度设置为屏幕高度
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		p.gravity = Gravity.TOP;
		this.getWindow().setAttributes(p); // 设置生效
		
		
		
		
		//设置监听
		mMapDriverContent.setDriverListChangeListener(this);
		
		// ListView
		listView = (ListView) findViewById(R.id.listview);
		// Row positions index this.list, so it must stay the list the adapter shows.
		listView.setOnItemClickListener(this);
		// A null list leaves the ListView without an adapter until listChanged brings one.
		if(list!=null){
			adapter = new MyMapListAdapter(context, list,
					R.layout.farme_maplist_view, Latitude, Longitude);
			listView.setAdapter(adapter);
		}
		
		
		driver_map_btn = (ImageView) findViewById(R.id.driver_map_btn);
		AnimationUtil.buttonPressAni(driver_map_btn);
		driver_map_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		findding_driving_btn = (ImageView) findViewById(R.id.findding_driving_btn);
		findding_driving_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty value from RandomUtil.massge sends the user to log in before ordering.
				if (RandomUtil.massge(context).equals("")) {
					intent = new Intent(context, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					// isKaiTong true means ordering is open here, so the order screen opens
					// directly.
					if (MapDriverContent.isKaiTong) {
						intent = new Intent(context,
								PlaceOrderaActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} 
					else {
						// Every case gets a notice. isGetCity true with a stored city means the
						// city is not open. An empty city means no location was found. isGetCity
						// false with a stored city points to a slow network.
						if(MapDriverContent.isGetCity && !GetData.getCity(context).equals("")){
							new MyCustomDialog(context, "未开通", "温馨提示",
									"您所在的城市尚未开通,敬请期待！", "确定",
									"取消").show();
						}
						else if(GetData.getCity(context).equals("")){
							new MyCustomDialog(context, "未开通", "温馨提示",
									"未定位到您所在的城市！", "确定",
									"取消").show();
						}else if(!MapDriverContent.isGetCity){
							new MyCustomDialog(context, "未开通", "温馨提示",
									"网络较慢，请重试或更换网络环境！", "确定",
									"取消").show();
						}
					}
				}
			}
		});
		AnimationUtil.buttonPressAni(findding_driving_btn);
		
	}

	// listview的OnItemClick事件
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// DriverContentActivity splits this stored message, so an empty one leads to login
		// instead.
		if (GetData.getMyMessage(context).equals("")) {
			intent = new Intent(context, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else{
			intent = new Intent(context,DriverContentActivity.class);
			// list12 takes getUp14, not getUp12. list13 and list14 carry this dialog's
			// coordinates, which the profile uses for the distance and for the order's latitude
			// and longitude.
			intent.putExtra("list1", list.get(position).getUp1());
			intent.putExtra("list2", list.get(position).getUp2());
			intent.putExtra("list3", list.get(position).getUp3());
			intent.putExtra("list4", list.get(position).getUp4());
			intent.putExtra("list5", list.get(position).getUp5());
			intent.putExtra("list6", list.get(position).getUp6());
			intent.putExtra("list7", list.get(position).getUp7());
			intent.putExtra("list8", list.get(position).getUp8());
			intent.putExtra("list9", list.get(position).getUp9());
			intent.putExtra("list10", list.get(position).getUp10());
			intent.putExtra("list11", list.get(position).getUp11());
			intent.putExtra("list12", list.get(position).getUp14());
			intent.putExtra("list13", Latitude);
			intent.putExtra("list14", Longitude);
			context.startActivity(intent);
		}
	}

	/**
	 * The adapter is detached while listView is still set, then both references are dropped.
	 */
	private void clear() {
		if (list != null) {
			list.clear();
			list = null;
		}
		if (adapter != null) {
			adapter = null;
			listView.setAdapter(null);
		}
		intent = null;
		listView = null;
		System.gc();
	}

	@Override
	public void listChanged(ArrayList<listDate> list) {
		// A dialog opened before any list arrived gets its adapter now. After that only
		// notifyDataSetChanged is called, so the list argument must be the same instance the
		// adapter already holds.
		if (adapter == null) {
			this.list = list;
			adapter = new MyMapListAdapter(context, list,
					R.layout.farme_maplist_view, Latitude, Longitude);
			listView.setAdapter(adapter);
		}
		// This only redraws, so it reflects changes made to the list the adapter already holds.
		adapter.notifyDataSetChanged();
	}
	
	
}
