/*
 * A lighter course-list adapter built on the specialcourse_item1 layout. Rows show only the title,
 * the lesson count with its shadow for ordinary courses, the cover image, and three separator
 * views whose visibility marks the last row. The list handling works as in
 * SpecialTrainCourseMainAdapter, and so do the getIsSeries split between ordinary courses (0) and
 * series (1) and the click routing to the detail or series screen.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.MyCourseSeriesActivity;
import com.brirara.koudaifudao.activity.SpecialTrainCourseDetailActivity;
import com.brirara.koudaifudao.bean.SpecialTrainCourseData;
import com.brirara.koudaifudao.view.NewRoundAngleImageView;

import java.util.ArrayList;

public class SpecialTrainCourseMainAdapter1 extends BaseAdapter {
	private ArrayList<SpecialTrainCourseData> mCourseData;
	private Context mContext;

	/**
	 * mCourseData stays null here until setmList runs, and getCount needs it to be set before the
	 * list view first asks for a count.
	 */
	public SpecialTrainCourseMainAdapter1(Context context) {
		this.mContext = context;
	}
	
	public SpecialTrainCourseMainAdapter1(Context context,ArrayList<SpecialTrainCourseData> data) {
		this.mContext = context;
        this.mCourseData=data;
	}
	
	public boolean isScrolling;

	public void setScroll(boolean isScrolling) {
		this.isScrolling = isScrolling;
	}
	
	 /**
	  * The first list is kept by reference, and each later call appends to it in place. For
	  * example, 8 items followed by 8 more gives 16 rows.
	  */
	 public void setmList(ArrayList<SpecialTrainCourseData> mList){
		 if(mCourseData==null){
			 mCourseData=mList;
		 }else{
			 mCourseData.addAll(mList);
		 }
	 }

	@Override
	public int getCount() {
		return mCourseData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.specialcourse_item1, null);
			holder.courseName = ((TextView) convertView
					.findViewById(R.id.tv_describe));
			holder.learnCourseimage = ((NewRoundAngleImageView) convertView
					.findViewById(R.id.learn_courseimage));
			holder.speakCount = ((TextView) convertView
					.findViewById(R.id.tv_total_speak));
			holder.shadowLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_shadow);
            holder.v1=(TextView) convertView.findViewById(R.id.v1);
            holder.t1=(TextView) convertView.findViewById(R.id.t1);
            holder.vt1=(TextView) convertView.findViewById(R.id.vt1);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Only the final position hides t1 and vt1, and v1 is visible on every row. With 3 rows,
		// position 2 hides the pair. The else branch brings them back when a recycled former last
		// row is reused.
		if(position==mCourseData.size()-1){
			holder.v1.setVisibility(View.VISIBLE);
			holder.t1.setVisibility(View.GONE);
			holder.vt1.setVisibility(View.GONE);
		}else{
			holder.v1.setVisibility(View.VISIBLE);
			holder.t1.setVisibility(View.VISIBLE);
			holder.vt1.setVisibility(View.VISIBLE);
		}
		holder.courseName.setText(mCourseData.get(position).getTitle());

		//根据返回数据，为序列课堂时，显示不同的列表样式
		if (mCourseData.get(position).getIsSeries() == 0) {
			//是普通课程类型
			holder.speakCount.setVisibility(View.VISIBLE);
			holder.shadowLayout.setVisibility(View.VISIBLE);
			// The lesson count is set only for ordinary courses. Series rows hide the view
			// instead, so a stale count from a recycled row is never seen.
			holder.speakCount.setText("共" + mCourseData.get(position).getSubCount() + "讲");
		} else {
			//是序列课程类型
			holder.speakCount.setVisibility(View.GONE);
			holder.shadowLayout.setVisibility(View.GONE);
		}
		// Rebuilt on every bind so that the captured position always matches the row's current
		// item. Clicks on items whose getIsSeries is neither 0 nor 1 do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mCourseData.get(position).getIsSeries()==0){
					Intent intent = new Intent(mContext,
							SpecialTrainCourseDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("cid", mCourseData.get(position).getCourseId());
					bundle.putString("rid", "0");
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else if(mCourseData.get(position).getIsSeries()==1){
					Intent intent=new Intent();
					intent.setClass(mContext, MyCourseSeriesActivity.class);
					intent.putExtra("seriesId", mCourseData.get(position).getCourseId());
					mContext.startActivity(intent);
				}
				
				
			}
		});
		//根据返回数据，为序列课堂时，显示不同的列表样式，此处根据是否为序列课堂来设置不同的图片
		if(mCourseData.get(position).getIsSeries()==0){
			//是普通课程类型,有课程封面时显示网络图片
			if(mCourseData.get(position).getCoverImage()!=null){
				// The cover URL gets w=200 and h=200 appended as its query string.
				ImageLoader.getInstance().displayImage(mCourseData.get(position).getCoverImage().getUrl()+"?w=200&h=200", holder.learnCourseimage, RoundedOptions);
			}else{
				// The pending load for this view is cancelled before the default drawable is set.
				// Otherwise a slow download started while the row showed another course could
				// finish later and replace the default.
				ImageLoader.getInstance().cancelDisplayTask(holder.learnCourseimage);
				holder.learnCourseimage.setImageResource(R.drawable.imgload_default);
			}
		}else{
			//是序列课程类型,显示序列课堂的默认图片
			holder.learnCourseimage.setImageResource(R.drawable.serises_wjj);
		}

		return convertView;
	}

	class HolderView {
		TextView courseName;
		TextView speakCount;
		NewRoundAngleImageView learnCourseimage;
		LinearLayout shadowLayout;
		RelativeLayout mycouseItem;
		TextView v1;
		TextView t1;
		TextView vt1;

	}

	/**
	 * Covers are cached on disk only here, because memory caching is left at its default of off.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.imgload_default)
			.displayer(new RoundedBitmapDisplayer(10))
			.showImageOnFail(R.drawable.imgload_default)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
			.build();

}
