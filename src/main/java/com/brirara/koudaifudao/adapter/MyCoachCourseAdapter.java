/*
 * Shows the user's courses, each with a cover image, title, study count, lesson count, teacher
 * name and tag, and opens SpecialTrainCourseDetailActivity for the tapped course. A red dot marks
 * a course when the local KJDB holds a CourseDynamicInfo record with newsType 561 for that course
 * ID. Those records are loaded once in the constructor and again only through changeDb. setmList
 * swaps the backing list without redrawing.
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
import com.brirara.koudaifudao.bean.MyCoachCourse;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.NewRoundAngleImageView;

import java.util.List;

import org.kymjs.kjframe.KJDB;

public class MyCoachCourseAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyCoachCourse.MyCourseItem> myCourse;
	private ViewHolder viewHolder = null;
	private DisplayImageOptions options;
	private LayoutInflater mInflater;
	/**
	 * A snapshot of the newsType 561 rows read from the database. getView checks only this
	 * snapshot, so newly stored rows appear only after changeDb runs.
	 */
	private List<CourseDynamicInfo> mCourseDynamicInfoList;
	private KJDB db;

	public MyCoachCourseAdapter(Context context, List<MyCoachCourse.MyCourseItem> myCourse) {
		mContext = context;
		this.myCourse = myCourse;
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.head_max)
				.showImageForEmptyUri(R.drawable.head_max).cacheInMemory(true)
				.cacheOnDisk(true).build();
		mInflater = LayoutInflater.from(mContext);

		db = SingletonDB.getInstance().db;

		mCourseDynamicInfoList = db.findAllByWhere(CourseDynamicInfo.class, "newsType='561'");

	}

	/**
	 * Replaces the list reference only; call notifyDataSetChanged afterwards so the view re-reads
	 * getCount and redraws.
	 */
	public void setmList(List<MyCoachCourse.MyCourseItem> myCourse) {
		this.myCourse = myCourse;
	}

	@Override
	public int getCount() {
		return myCourse.size();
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
	public View getView(final int position, View convertView,
						final ViewGroup parent) {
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

			viewHolder.main = (RelativeLayout) convertView.findViewById(R.id.main);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset to the placeholder first so a recycled row doesn't keep the previous course's
		// cover while the new one loads. When the course has no cover image object, the
		// placeholder stays.
		viewHolder.ivRoundangle.setImageResource(R.drawable.head_max);
		if (myCourse.get(position).getCoverImage() != null) {
			ImageLoader.getInstance().displayImage(
					myCourse.get(position).getCoverImage()
							.getUrl(), viewHolder.ivRoundangle, options);
		} else {
			viewHolder.ivRoundangle.setImageResource(R.drawable.head_max);
		}

		// Hidden by default, then shown at the first snapshot row whose courseId equals this
		// course's ID; null entries are skipped. The scan is linear in the snapshot size for each
		// bound row.
		viewHolder.ivRedDot.setVisibility(View.GONE);
		for (int i = 0; i < mCourseDynamicInfoList.size(); i++) {
			if (mCourseDynamicInfoList.get(i) != null
				&& mCourseDynamicInfoList.get(i).courseId.equals(myCourse.get(position).getCourseId())) {
				viewHolder.ivRedDot.setVisibility(View.VISIBLE);
				break;
			}
		}

		viewHolder.tvTitle.setText(myCourse.get(position).getTitle());
		viewHolder.tvLearnNum.setText(myCourse.get(position).getStudyCount()
				+ "人学过");
		viewHolder.tvTotalSpeak.setText("共"
				+ myCourse.get(position).getSubCount() + "讲");
		viewHolder.tvTeacherName.setText(myCourse.get(position).getOwner()
				.getNickName() + "");
		viewHolder.tvSubject.setText(myCourse.get(position).getTag());

		// cid is the course ID of the row captured by position, and rid is passed as the string 0.
		viewHolder.main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SpecialTrainCourseDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cid", myCourse.get(position).getCourseId());
				bundle.putString("rid", "0");
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;

	}

	/**
	 * Re-reads the newsType 561 rows after the database changes. It doesn't redraw, so pair it
	 * with notifyDataSetChanged to update the red dots.
	 */
	public void changeDb()
	{
		mCourseDynamicInfoList = db.findAllByWhere(CourseDynamicInfo.class, "newsType='561'");
	}

	class ViewHolder {
		NewRoundAngleImageView ivRoundangle;
		TextView tvTotalSpeak, tvSubject;
		TextView tvTitle, tvTeacherName;
		TextView tvLearnNum;
		ImageView ivRedDot;
		RelativeLayout main;
	}

}
