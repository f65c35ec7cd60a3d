/*
 * Shows one page of emoji as fixed-size image cells for a grid. Entries with a negative drawable
 * id are drawn with the system delete icon.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirara.koudaifudao.bean.Expression;

import java.util.List;

/**
 * 一页表情的图片，drableId 小于 0 的是退格键
 */
public class ExpressionImageAdapter extends BaseAdapter {
	Context mcontext;
	List<Expression> mlist;

	public ExpressionImageAdapter(Context context, List<Expression> list) {
		mcontext = context;
		mlist = list;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mcontext);
			// Each cell is 32dp square, for example 96 by 96 px at density 3.0. Layout params are
			// set only when the view is created and travel with it on reuse.
			int size = (int) (32 * mcontext.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		Expression e = mlist.get(position);
		// For example, drableId -1 shows android.R.drawable.ic_input_delete; any non-negative id
		// goes straight to setImageResource.
		iv.setImageResource(e.getDrableId() < 0 ? android.R.drawable.ic_input_delete : e.getDrableId());
		return iv;
	}
}
