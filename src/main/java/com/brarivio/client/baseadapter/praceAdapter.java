/*
 * Adapter for the price list: each listDate item fills one row, with its first slot in the first
 * text view and its second slot plus the yuan sign in the second. Rows are recycled through a
 * ViewHolder kept in the row's tag, so the two findViewById lookups run only when a row is first
 * inflated.
 */
package com.brarivio.client.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarivio.client.R;
import com.brarivio.client.entity.listDate;

import java.util.List;

/**
 * Binds price rows: tv1 the period (up1), tv2 the price (up2).
 */
public class praceAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Public and read on every call, so changes made by the owner show once the list is notified.
	 */
	public List<listDate> _Items = null;

	public praceAdapter(Context context, List<listDate> _Datas) {
		super();
		this.context = context;
		this._Items = _Datas;
	}

	@Override
	public int getCount() {
		return _Items.size();
	}

	@Override
	public Object getItem(int position) {
		return _Items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false applies the parent's layout params
			// without adding the row, which the ListView does itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.farme_prace_list_item, parent, false);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		listDate ld = _Items.get(position);
		holder.tv1.setText(ld.getUp1());
		// A price of "59" is shown as 59元.
		holder.tv2.setText(ld.getUp2() + "元");
		return convertView;
	}

	/**
	 * Keeps the row's two text views so a recycled row skips the lookups.
	 */
	public class ViewHolder {
		TextView tv1, tv2;
	}
}
