/*
 * Lists a teacher's courses from MyCourse.MyCourseItem entries and marks courses with new activity
 * using a red dot. At construction it takes the shared KJDB from SingletonDB and loads every
 * CourseDynamicInfo whose newsType is '582'. getView shows a row's dot when any loaded record has
 * the same course id. That list is a snapshot: changeDb reloads it, and the dots change only when
 * the list is redrawn afterwards. Tapping a row opens SpecialTrainCourseDetailActivity for that
 * course.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.SpecialTrainCourseDetailActivity;
import com.brirara.koudaifudao.bean.CourseDynamicInfo;
import com.brirara.koudaifudao.bean.MyCourse;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.NewRoundAngleImageView;

import java.util.List;

import org.kymjs.kjframe.KJDB;

public class TeacherCourseAdapter extends BaseAdapter {
	private List<MyCourse.MyCourseItem> myCourse;
	private Context mContext;

	private ViewHolder viewHolder = null;
	private List<CourseDynamicInfo> mCourseDynamicInfoList;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private LayoutInflater mInflater;
	private KJDB db;
	/**
	 * Swaps in a new course list without redrawing; callers need notifyDataSetChanged for the
	 * change to show.
	 */
	public void setmList(List<MyCourse.MyCourseItem> myCourse) {
		this.myCourse = myCourse;
	}

	public TeacherCourseAdapter(Context mContext,
			List<MyCourse.MyCourseItem> myCourse) {
		this.mContext = mContext;
		this.myCourse = myCourse;

		// Failed loads and empty URIs both fall back to the head_max drawable, and loaded images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.head_max)
				.showImageForEmptyUri(R.drawable.head_max).cacheInMemory(true)
				.cacheOnDisk(true).build();
		mInflater = LayoutInflater.from(mContext);
		 db=SingletonDB.getInstance().db;
		mCourseDynamicInfoList = db.findAllByWhere(CourseDynamicInfo.class,
				"newsType='582'");
		db.findAll(CourseDynamicInfo.class);

	}

	@Override
	public int getCount() {

		return myCourse.size();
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_my_course, null);

			viewHolder.ivRoundangle = (NewRoundAngleImageView) convertView
					.findViewById(R.id.iv_roundangle);
			viewHolder.tvTotalSpeak = (TextView) convertView
					.findViewById(R.id.tv_total_speak);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_describe);
			viewHolder.tvTeacherName = (TextView) convertView
					.findViewById(R.id.course_teacher_name);

			viewHolder.tvLearnNum = (TextView) convertView
					.findViewById(R.id.learn_count);
			viewHolder.tvSubject = (TextView) convertView
					.findViewById(R.id.learn_tag);
			viewHolder.ivRedDot = (ImageView) convertView
					.findViewById(R.id.iv_red_dot);
			viewHolder.main = (RelativeLayout) convertView
					.findViewById(R.id.main);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The cover is reset to the default first, so a recycled row does not keep the previous
		// course's image while the new one loads.
		viewHolder.ivRoundangle.setImageResource(R.drawable.head_max);
		if (myCourse.get(position).getCoverImage() != null) {
			ImageLoader.getInstance().displayImage(
					myCourse.get(position).getCoverImage().getUrl(),
					viewHolder.ivRoundangle, options);
		} else {
			viewHolder.ivRoundangle.setImageResource(R.drawable.head_max);
		}
		// 根据课程ID判断该课程是否在红点提示列表内
		viewHolder.ivRedDot.setVisibility(View.GONE);
		// Linear scan over the loaded records for every row, skipping null entries and stopping at
		// the first match. For example, records with course ids "12" and "40" make only a row
		// whose course id is "40" or "12" show the dot.
		for (int i = 0; i < mCourseDynamicInfoList.size(); i++) {
			if (null != mCourseDynamicInfoList.get(i)
					&& mCourseDynamicInfoList.get(i).courseId.equals(myCourse
							.get(position).getCourseId())) {
				viewHolder.ivRedDot.setVisibility(View.VISIBLE);
				break;
			}
		}
		viewHolder.tvTitle.setText(myCourse.get(position).getTitle());
		// Labels are built in code: a study count of 35 gives "35人学过" and a sub count of 8 gives
		// "共8讲".
		viewHolder.tvLearnNum.setText(myCourse.get(position).getStudyCount()
				+ "人学过");
		viewHolder.tvTotalSpeak.setText("共" + myCourse.get(position).getSubCount()
				+ "讲");
		// Concatenating an empty string turns a null nickname into the text "null" rather than
		// passing null to setText.
		viewHolder.tvTeacherName.setText(myCourse.get(position).getOwner()
				.getNickName()
				+ "");
		viewHolder.tvSubject.setText(myCourse.get(position).getTag());

		viewHolder.main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(mContext,
						SpecialTrainCourseDetailActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("cid", myCourse.get(position).getCourseId());
				// The detail screen receives the course id under "cid" and a fixed "0" under
				// "rid".
				bundle.putString("rid", "0");
				intent.putExtras(bundle);	
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		NewRoundAngleImageView ivRoundangle;
		TextView tvTotalSpeak,tvTitle,tvTeacherName,tvLearnNum,tvSubject,tvDates;
		ImageView ivRedDot;
		RelativeLayout main;
	}
	/***
	 * 刷新数据库信息
	 */
	public void changeDb() {
		// Re-runs the same newsType '582' query but does not call notifyDataSetChanged, so the
		// caller must trigger the redraw that updates the dots.
		mCourseDynamicInfoList = db.findAllByWhere(CourseDynamicInfo.class,
				"newsType='582'");
	}
}
