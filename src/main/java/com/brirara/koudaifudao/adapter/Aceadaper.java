/*
 * Lists district names as plain text rows for one level of a province, city and district picker,
 * with a trailing arrow when a deeper level exists. upList swaps in the new level's list and its
 * arrow flag together and then redraws, so the flag applies to every row of that level.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.Districts;

import java.util.List;

/**
 * 省、市、区列表; 还有下一级时行尾显示箭头
 */
public class Aceadaper extends BaseAdapter {
	private Context context;
	private List<Districts> list;
	/**
	 * Starts as true, so rows show arrows until upList says otherwise.
	 */
	private boolean hasNext = true;

	public Aceadaper(Context context, List<Districts> list) {
		this.context = context;
		this.list = list;
	}

	public void upList(List<Districts> list, boolean hasNext) {
		this.list = list;
		this.hasNext = hasNext;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be set before data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			// Converts 12dp of padding to pixels, for example 24px at density 2.0. Padding and
			// text size are set only on new views, and recycled views keep them.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextSize(16);
		}
		tv.setText(list.get(position).DistrictName);
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, hasNext ? R.drawable.task_arrow_normal : 0, 0);
		return tv;
	}
}
