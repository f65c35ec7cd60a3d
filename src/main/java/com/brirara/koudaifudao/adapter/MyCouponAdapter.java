/*
 * Lists the user's coupons, filling a fixed text layout by coupon type. Type 1 is a question
 * coupon with its start time shown, and type 2 is a course coupon with the time row hidden.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.CouponData;
import com.brirara.koudaifudao.utils.TimeUtil;

import java.util.List;

/**
 * 我的优惠券
 * 
 */
public class MyCouponAdapter extends BaseAdapter {

	Context mContext;
	private List<CouponData> mcouponData;
	private ViewHolder viewHolder = null;
	
	
	/**
	 * The list is kept as given and must not be null, since getCount calls size on it.
	 */
	public MyCouponAdapter(Context context, List<CouponData> couponData) {
		mContext = context;
		mcouponData = couponData;
	}

	@Override
	public int getCount() {
		return mcouponData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, null);
			viewHolder.couponTextView = (TextView) convertView.findViewById(R.id.tw);
			viewHolder.couponTime = (TextView) convertView.findViewById(R.id.coupon_time);
			viewHolder.couponTimeDesc = (TextView) convertView.findViewById(R.id.coupontime_desc);
			viewHolder.couponDesc = (TextView) convertView.findViewById(R.id.couponDesc);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set in both branches because views are recycled. A row of any other type
		// leaves the recycled view's texts and visibility as they were.
		if (mcouponData.get(position).getType() == 1) {
			viewHolder.couponTextView.setText("提问题券");
			viewHolder.couponTime.setVisibility(View.VISIBLE);
			viewHolder.couponTimeDesc.setVisibility(View.VISIBLE);
			viewHolder.couponDesc.setText("向老师提问1道题");
			viewHolder.couponTime.setText(TimeUtil.parserCourseDetailTime1(mcouponData.get(position).getStart()));
		} else if (mcouponData.get(position).getType() == 2) {
			viewHolder.couponTextView.setText("课程券");
			viewHolder.couponTime.setVisibility(View.GONE);
			viewHolder.couponTimeDesc.setVisibility(View.GONE);
			viewHolder.couponDesc.setText("购买一个课程");
		}
		return convertView;
	}

	class ViewHolder {
		TextView couponTextView;
		TextView couponTime;
		TextView couponTimeDesc;
		TextView couponDesc;
	}
	
	
}
