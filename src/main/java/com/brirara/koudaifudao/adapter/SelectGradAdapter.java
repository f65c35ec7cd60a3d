/*
 * Shows one text row per grade string from the array given to the constructor. getItem returns
 * null and getItemId returns 0, so a caller must read the grade by position from its own array.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirara.koudaifudao.R;

/**
 * 适配类：SelectGradAdapter
 * 实现功能：选择年级
 */
public class SelectGradAdapter extends BaseAdapter {
	private Context mContext;
	// 年级数据
	private String[] mCharSequences;
	private LayoutInflater mInflater;
	//获取ViewHolder
	private ViewHolder viewHolder = null;
	/**
	 * charSequences must not be null, since getCount reads its length.
	 */
	public SelectGradAdapter(Context context, String[] charSequences) {
       this.mContext = context;
       this.mCharSequences = charSequences;
       mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mCharSequences.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The holder is kept in a field and also in each row's tag; each bind reads it back
			// from the tag.
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_select_grad, null);
			viewHolder.tvGrad = (TextView) convertView.findViewById(R.id.tv_grad);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The row text is the array entry at the same position.
		viewHolder.tvGrad.setText(mCharSequences[position]);
		return convertView;
	}
	class ViewHolder {
		TextView tvGrad;
	}
}
