/*
 * Binds a list of listDate order records to rows of the given layout resource for a list view.
 * getView reuses a row's ViewHolder when the list hands back a recycled view, fills it from the
 * record at that position, and asks ImageLoader to load the record's picture into the first image.
 * Rows whose up3 equals "1" are laid out as the current order, the others show a rating line, and
 * every row gets a star image from up7 through getXingji. The adapter keeps a reference to the
 * caller's list rather than a copy, so getCount and getView read its current contents.
 */
package com.brarivio.client.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivio.client.MyDingDan.MyDingDanActivity;
import com.brarivio.client.R;
import com.brarivio.client.Util.ImageLoader;
import com.brarivio.client.entity.listDate;

import java.util.List;

public class MyDingDanAdapter extends BaseAdapter {

	public List<listDate> _Items = null;
	private MyDingDanActivity activity = null;
	private int mResource;
	public ImageLoader imageDownloader = null;

	public MyDingDanAdapter(MyDingDanActivity activity, List<listDate> _Datas,
			int mResource) {
		super();
		this.activity = activity;
		this.mResource = mResource;
		// One ImageLoader per adapter, built on the application context; every row's picture goes
		// through it.
		imageDownloader = new ImageLoader(activity.getApplicationContext());
		this._Items = _Datas;
	}

	@Override
	public int getCount() {
		return _Items.size();
	}

	/**
	 * Each position reports its own view type, but getViewTypeCount stays 1, so a recycled row can
	 * come back for any position.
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
		ViewHolder holder = null;
		// A new row is inflated and its child views looked up once, then cached in the tag;
		// recycled rows skip findViewById by reading the tag back.
		if (convertView == null) {
			LayoutInflater layout = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layout.inflate(mResource, null);

			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			holder.img = (ImageView) convertView.findViewById(R.id.touxiang);
			holder.img2 = (ImageView) convertView.findViewById(R.id.xing_img);
			holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv0);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv04);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		listDate ld = _Items.get(position);
		imageDownloader.DisplayImage(ld.getUp8(), activity, holder.img);
		holder.tv1.setText(ld.getUp11());
		holder.tv2.setText("订单时间：" + ld.getUp2());
		// up3 is compared as the string "1"; any other value, including "0", takes the else
		// branch. Clearing tv3 here matters for the same recycling reason the else branch notes.
		if (_Items.get(position).getUp3().equals("1")) {
			holder.layout.setPadding(0, 0, 0, 0);
			holder.tv4.setVisibility(View.VISIBLE);
			holder.tv4.setText("当前订单");
			holder.img3.setVisibility(View.GONE);
			holder.tv3.setText("");
		} else {
			// The padding and the hidden tv4 are set back in the "1" branch, since a row view
			// can be recycled for another position.
			holder.layout.setPadding(0, 30, 0, 0);
			holder.tv4.setVisibility(View.GONE);
			holder.img3.setVisibility(View.VISIBLE);
			// An empty up4 shows the placeholder text; otherwise up4 is appended after the label.
			if (ld.getUp4().equals("")) {
				holder.tv3.setText("未评价");
			} else {
				holder.tv3.setText("评价：" + ld.getUp4());
			}
		}
		// up7 holds the star count as text; the literal string "null" (not a Java null) maps to
		// zero stars, and any other non-numeric text makes Integer.parseInt throw
		// NumberFormatException.
		if (!ld.getUp7().equals("null")) {
			getXingji(Integer.parseInt(ld.getUp7()), holder.img2);
		} else {
			getXingji(0, holder.img2);
		}

		return convertView;
	}

	/**
	 * Holds a row's child views, found once at inflation and stored as the row's tag.
	 */
	public class ViewHolder {
		LinearLayout layout = null;
		ImageView img = null;
		ImageView img2 = null;
		ImageView img3 = null;
		TextView tv1 = null;
		TextView tv2 = null;
		TextView tv3 = null;
		TextView tv4 = null;
		TextView tv5 = null;
		Button btnDel;
	}

	/**
	 * Maps a star count onto the matching drawable, e.g. 3 gives xing3; any value outside 0 to 5
	 * leaves the image unchanged.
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
