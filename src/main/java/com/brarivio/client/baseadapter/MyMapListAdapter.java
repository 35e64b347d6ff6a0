/*
 * Binds listDate records to rows that each show a name, the distance from a fixed point to the
 * record's position, a count, an avatar and a star rating. The reference point comes in as lat and
 * lng strings at construction; getView parses them and the record's up3 and up4 coordinates for
 * every row and passes all four to RandomUtil.GetDistance. Avatars load through one shared
 * ImageLoader, and rows reuse a ViewHolder kept in the view tag.
 */
package com.brarivio.client.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivio.client.R;
import com.brarivio.client.Util.ImageLoader;
import com.brarivio.client.Util.RandomUtil;
import com.brarivio.client.entity.listDate;

import java.util.ArrayList;

public class MyMapListAdapter extends BaseAdapter {
	public ArrayList<listDate> _Items = null;
	private Context activity = null;
	private int mResource;
	public ImageLoader imageDownloader = null;
	/**
	 * Must be text that parses as a double; Double.valueOf runs on both for every row, so an empty
	 * or non-numeric value throws NumberFormatException in getView.
	 */
	public String lat = "";
	public String lng = "";

	public MyMapListAdapter(Context activity,
			ArrayList<listDate> _SourceContents, int mResource, String lat,
			String lng) {
		super();
		this.activity = activity;
		this.mResource = mResource;
		imageDownloader = new ImageLoader(activity.getApplicationContext());
		_Items = _SourceContents;
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public int getCount() {

		return _Items.size();
	}

	/**
	 * As in the other adapters, each position gets its own view type while the type count stays at
	 * BaseAdapter's default of 1.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return _Items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater layout = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layout.inflate(mResource, null);

			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.touxiang);
			holder.img2 = (ImageView) convertView.findViewById(R.id.xing_img);
			holder.tv1 = (TextView) convertView.findViewById(R.id.name);
			holder.tv2 = (TextView) convertView.findViewById(R.id.km);
			holder.tv3 = (TextView) convertView.findViewById(R.id.gonghao);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		final listDate ld = _Items.get(position);
		holder.tv1.setText(ld.getUp1());
		// The distance is formatted to one decimal in the default locale, e.g. 2.36 becomes "2.4",
		// then "KM" is appended.
		String lac = String.format(
				"%.1f",
				RandomUtil.GetDistance(Double.valueOf(lat),
						Double.valueOf(lng),
						new Double(ld.getUp3()), new Double(ld.getUp4())));

		holder.tv2.setText(lac + "KM");
		holder.tv3.setText("代驾：" + ld.getUp8() + "次");
		// With an empty up5 no load is started and the row shows the default picture; the tag is
		// cleared so a late load for the view's previous row is not shown.
		if (!ld.getUp5().equals("")) {
			imageDownloader.DisplayImage(ld.getUp5(), activity, holder.img);
		} else {
			holder.img.setTag(null);
			holder.img.setImageResource(R.drawable.driver_avator_default);
		}
		// up2 is the star count as text and is parsed without a check for "null" text; getXingji
		// shows 0 to 5 and leaves the image unchanged for other values.
		getXingji(Integer.parseInt(ld.getUp2()), holder.img2);

		return convertView;
	}

	public class ViewHolder {
		ImageView img = null;
		ImageView img2 = null;
		TextView tv1 = null;
		TextView tv2 = null;
		TextView tv3 = null;
	}

	/**
	 * Same star-count switch as the other adapters: 5 gives xing5, anything outside 0 to 5 changes
	 * nothing.
	 */
	private void getXingji(int num, ImageView image) {
		switch (num) {
		case 0:
			image.setImageResource(R.drawable.xing0);
			break;
		case 1:
			image.setImageResource(R.drawable.xing1);
			break;
		case 2:
			image.setImageResource(R.drawable.xing2);
			break;
		case 3:
			image.setImageResource(R.drawable.xing3);
			break;
		case 4:
			image.setImageResource(R.drawable.xing4);
			break;
		case 5:
			image.setImageResource(R.drawable.xing5);
			break;
		}
	}
}
