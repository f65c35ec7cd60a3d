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

public class MyCourseAdapter extends BaseAdapter {
	private List<MyCourse.MyCourseItem> myCourse;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private Context mContext;
	private ViewHolder viewHolder = null;
	private KJDB db;
	private List<CourseDynamicInfo> mCourseDynamicInfoList;

	public MyCourseAdapter(Context context, List<MyCourse.MyCourseItem> list) {
		mContext = context;
		myCourse = list;
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.head_max)
				.showImageForEmptyUri(R.drawable.head_max).cacheInMemory(true)
				.cacheOnDisk(true).build();
		mInflater = LayoutInflater.from(mContext);
		db = SingletonDB.getInstance().db;
		mCourseDynamicInfoList = db.findAllByWhere(CourseDynamicInfo.class,
				"newsType='561'");
	}

	public void setmList(List<MyCourse.MyCourseItem> list) {
		myCourse = list;
	}

	@Override
	public int getCount() {
		return myCourse.size();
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

		viewHolder.ivRoundangle.setImageResource(R.drawable.head_max);
		if (myCourse.get(position).getCoverImage() != null) {
			ImageLoader.getInstance().displayImage(
					myCourse.get(position).getCoverImage().getUrl(),
					viewHolder.ivRoundangle, options);
		} else {
			viewHolder.ivRoundangle.setImageResource(R.drawable.head_max);
		}
		// Show the red dot if a stored dynamic entry refers to this course
		viewHolder.ivRedDot.setVisibility(View.GONE);
		for (int i = 0; i < mCourseDynamicInfoList.size(); i++) {
			if (mCourseDynamicInfoList.get(i) != null
					&& mCourseDynamicInfoList.get(i).courseId.equals(myCourse
							.get(position).getCourseId())) {
				viewHolder.ivRedDot.setVisibility(View.VISIBLE);
				break;
			}
		}

		viewHolder.tvTitle.setText(myCourse.get(position).getTitle());
		viewHolder.tvLearnNum.setText(myCourse.get(position).getStudyCount()
				+ "人学过");
		viewHolder.tvTotalSpeak.setText("共" + myCourse.get(position).getSubCount()
				+ "讲");
		viewHolder.tvTeacherName.setText(myCourse.get(position).getOwner()
				.getNickName() + "");
		viewHolder.tvSubject.setText(myCourse.get(position).getTag());

		viewHolder.main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						SpecialTrainCourseDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cid", myCourse.get(position).getCourseId());
				bundle.putString("rid", "0");
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		NewRoundAngleImageView ivRoundangle;
		TextView tvTotalSpeak;
		TextView tvTitle;
		TextView tvLearnNum;
		TextView tvTeacherName;
		TextView tvSubject;
		RelativeLayout main;
		ImageView ivRedDot;
	}

	public void changeDb() {
		mCourseDynamicInfoList = db.findAllByWhere(CourseDynamicInfo.class,
				"newsType='561'");
	}
}
