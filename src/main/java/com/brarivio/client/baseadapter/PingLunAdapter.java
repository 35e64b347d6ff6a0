/*
 * Binds listDate comment records to rows that show two text fields and a star image. getView
 * inflates a row only when no recycled view is given, caches its views in a ViewHolder on the tag,
 * then sets tv1 from up3, tv2 from up2 and the stars from the parsed up1.
 */
package com.brarivio.client.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivio.client.MapContent.DriverContentActivity;
import com.brarivio.client.R;
import com.brarivio.client.entity.listDate;

import java.util.List;

public class PingLunAdapter extends BaseAdapter {

	public List<listDate> _Items = null;
	private DriverContentActivity activity = null;
	private int mResource;

	/**
	 * Stores the caller's list by reference; the activity serves only as the source of the layout
	 * inflater.
	 */
	public PingLunAdapter(DriverContentActivity activity, List<listDate> _Datas,
			int mResource) {
		super();
		this.activity = activity;
		this.mResource = mResource;
		this._Items = _Datas;
	}

	@Override
	public int getCount() {
		return _Items.size();
	}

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
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater layout = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layout.inflate(mResource, null);

			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.xing_img);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		listDate ld = _Items.get(position);
		holder.tv1.setText(ld.getUp3());
		holder.tv2.setText(ld.getUp2());
		// up1 must be an integer string, since Integer.parseInt throws on anything else; a value
		// outside 0 to 5 leaves the image as it was.
		getXingji(Integer.parseInt(ld.getUp1()), holder.img);

		return convertView;
	}

	public class ViewHolder {
		ImageView img = null;
		TextView tv1 = null;
		TextView tv2 = null;
	}

	/**
	 * Star-count switch identical to the copies in the other adapters; for example 4 shows xing4.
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
