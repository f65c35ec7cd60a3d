/*
 * Binds course rows from a list of SpecialTrainCourseData. Each row shows the title, the teacher
 * nickname, the study count, a lesson count with a shadow for ordinary courses, a price or a free
 * tag, an optional subject tag and a cover image. getIsSeries chooses the variant: 0 is an
 * ordinary course and 1 is a series, and a row click opens the detail screen or the series screen
 * to match. The list comes from the constructor or from setmList, and getView reads it by position
 * on each bind. Each branch sets the views it touches both ways, because ListView recycles rows
 * across positions.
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
import android.widget.Button;
import android.widget.ImageView;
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

public class SpecialTrainCourseMainAdapter extends BaseAdapter {
	private ArrayList<SpecialTrainCourseData> mCourseData;
	private Context mContext;

	/**
	 * This constructor leaves mCourseData null until setmList supplies a list. getCount
	 * dereferences it, so setmList must run before the list view asks for a count.
	 */
	public SpecialTrainCourseMainAdapter(Context context) {
		this.mContext = context;
	}
	
	public SpecialTrainCourseMainAdapter(Context context,ArrayList<SpecialTrainCourseData> data) {
		this.mContext = context;
        this.mCourseData=data;
	}
	
	public boolean isScrolling;

	public void setScroll(boolean isScrolling) {
		this.isScrolling = isScrolling;
	}
	
	 /**
	  * When no list is held, the given list is kept by reference. Later calls append into that
	  * same object, so the list first passed in here or to the constructor grows as well. For
	  * example, a first call with 10 items followed by a second call with 10 items gives 20 rows.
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
					R.layout.specialcourse_item, null);
			holder.courseName = ((TextView) convertView
					.findViewById(R.id.tv_describe));
			holder.teacherName = ((TextView) convertView
					.findViewById(R.id.course_teacher_name));
			holder.learnCount = ((TextView) convertView
					.findViewById(R.id.learn_count));
			holder.imgView = (ImageView) convertView.findViewById(R.id.zs_tp);
			holder.learnSubjectTag = ((TextView) convertView
					.findViewById(R.id.learn_tag));
			holder.learnCourseimage = ((NewRoundAngleImageView) convertView
					.findViewById(R.id.learn_courseimage));
			holder.speakCount = ((TextView) convertView
					.findViewById(R.id.tv_total_speak));
			holder.shadowLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_shadow);
            holder.saleTextView=(TextView) convertView.findViewById(R.id.saleTextView);
            holder.saleMoney=(TextView) convertView.findViewById(R.id.saleMoney);
            holder.freeTag=(Button) convertView.findViewById(R.id.mf_tag);
            holder.v1=(TextView) convertView.findViewById(R.id.v1);
            holder.t1=(TextView) convertView.findViewById(R.id.t1);
            holder.vt1=(TextView) convertView.findViewById(R.id.vt1);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		// Only the last row hides t1 and vt1, and v1 stays visible on every row. With 5 rows,
		// position 4 hides them and positions 0 to 3 show them. The else branch restores them when
		// a recycled row that was last before is bound to another position.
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

		holder.teacherName.setText(mCourseData.get(position).getOwner()
				.getNickName());
		holder.learnCount.setText(String.valueOf(
				mCourseData.get(position).getStudyCount()) + "人学过");
		//根据返回数据，为序列课堂时，显示不同的列表样式
		if (mCourseData.get(position).getIsSeries() == 0) {
			//是普通课程类型
			holder.speakCount.setVisibility(View.VISIBLE);
			holder.shadowLayout.setVisibility(View.VISIBLE);
			holder.speakCount.setText("共" + mCourseData.get(position).getSubCount() + "讲");
		} else {
			//是序列课程类型
			holder.speakCount.setVisibility(View.GONE);
			holder.shadowLayout.setVisibility(View.GONE);
		}
		// A price of exactly 0 is the only free case. Any non-zero value is shown as
		// String.valueOf of the price, together with the sale text and the icon.
		if(mCourseData.get(position).getPrice()==0){
			//免费课程
			holder.saleMoney.setVisibility(View.GONE);
			holder.saleTextView.setVisibility(View.GONE);
			holder.freeTag.setVisibility(View.VISIBLE);
			holder.imgView.setVisibility(View.GONE);
		}else{
			//收费课程
			holder.freeTag.setVisibility(View.GONE);
			holder.saleMoney.setVisibility(View.VISIBLE);
			holder.imgView.setVisibility(View.VISIBLE);
			holder.saleMoney.setText(String.valueOf(mCourseData.get(position).getPrice()));
			holder.saleTextView.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind so that a recycled row opens the course at its
		// current position, not the one it was built for. A getIsSeries value other than 0 or 1
		// makes the click do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mCourseData.get(position).getIsSeries()==0){
					Intent intent = new Intent(mContext,
							SpecialTrainCourseDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("cid", mCourseData.get(position).getCourseId());
					// Every course opened from this list passes rid as the string "0".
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
				// The size query is appended to the cover URL, so a cover of .../a.jpg is
				// requested as .../a.jpg?w=200&h=200.
				ImageLoader.getInstance().displayImage(mCourseData.get(position).getCoverImage().getUrl()+"?w=200&h=200", holder.learnCourseimage, RoundedOptions);
			}else{
				// A null URI makes ImageLoader cancel the view's pending load and show the
				// showImageForEmptyUri drawable. This stops a recycled row from keeping the
				// previous course's cover.
				ImageLoader.getInstance().displayImage(null, holder.learnCourseimage, RoundedOptions);
			}
		}else{
			//是序列课程类型,显示序列课堂的默认图片
			holder.learnCourseimage.setImageResource(R.drawable.serises_wjj);
		}
		
		//根据返回的bean来添加子科目标签
		if(mCourseData.get(position).getTag()!=null&&!mCourseData.get(position).getTag().equals("")){
			// A tag that is null or the empty string hides the label, and any other tag is shown
			// as it is.
			holder.learnSubjectTag.setVisibility(View.VISIBLE);
			holder.learnSubjectTag.setText(mCourseData.get(position).getTag());
		}else{
			holder.learnSubjectTag.setVisibility(View.GONE);
		}

		return convertView;
	}

	class HolderView {
		TextView courseName;
		TextView teacherName;
		TextView learnCount;
		TextView speakCount;
		NewRoundAngleImageView learnCourseimage;
		TextView learnSubjectTag;
		LinearLayout shadowLayout;
		TextView saleTextView;
		TextView saleMoney;
		RelativeLayout mycouseItem;
		Button freeTag;
		ImageView imgView;
		TextView v1;
		TextView t1;
		TextView vt1;

	}

	/**
	 * Unlike the options in the other adapters, these leave memory caching off, so loaded covers
	 * are cached on disk only.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.imgload_default)
			.displayer(new RoundedBitmapDisplayer(10))
			.showImageOnFail(R.drawable.imgload_default)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
			.build();

}
