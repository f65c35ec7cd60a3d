/*
 * Shows studied-course rows with the same layout and binding as the student course list, and adds
 * a click action to each row. A tap deletes the stored CourseDynamicInfo records for this course
 * and that row's student, and sets the row's tag to 0. It then opens
 * TeacherRemarkSpecialTrainPracticeDetailActivity with the topic id and the student's user id. The
 * cid and tid given to the four-argument constructor decide which records are deleted and which
 * topic the detail screen opens.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.TeacherRemarkSpecialTrainPracticeDetailActivity;
import com.brirara.koudaifudao.bean.CourseDynamicInfo;
import com.brirara.koudaifudao.bean.StudyingCourseData;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.utils.TimeUtil;
import com.brirara.koudaifudao.view.NewRoundAngleImageView;

import java.util.ArrayList;

/**
 * 已学课程Adapter
 */
public class StudyingCourseAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<StudyingCourseData> mCourseData;
	private String tid,cid;
	
	public StudyingCourseAdapter(Context context,ArrayList<StudyingCourseData> data,String mtId,String cid) {
		mContext = context;
		this.mCourseData = data;
		this.tid = mtId;
		this.cid = cid;
	}
	 public StudyingCourseAdapter(Context context){
	    	mContext = context;	    
	    }
	@Override
	public int getCount() {
		return mCourseData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the data; the click handler reads mCourseData directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if(convertView == null){
			holderView = new  HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.studingcourse_item, null);
			holderView.courseName = (TextView)convertView.findViewById(R.id.tv_describe);
			holderView.learnCourseimage = (NewRoundAngleImageView)convertView.findViewById(R.id.learn_courseimage);
			holderView.studyTime = (TextView)convertView.findViewById(R.id.study_time);
			holderView.study_tag=(ImageView)convertView.findViewById(R.id.study_tag);
			holderView.mycouseItem=(RelativeLayout)convertView.findViewById(R.id.tijiao_layout);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView)convertView.getTag();
		}
		// Tag 1 shows the marker and any other value hides it. The click handler sets the tag to
		// 0, which is how a viewed row loses its marker on the next redraw.
		if(mCourseData.get(position).getTag()==1){
			holderView.study_tag.setVisibility(android.view.View.VISIBLE);
		}else{
			holderView.study_tag.setVisibility(android.view.View.GONE);			
		}
		holderView.courseName.setText(mCourseData.get(position).getNickName());
		// An empty avatar cancels any pending load on the reused view and clears it, so the
		// previous row's image cannot arrive late here.
		if(!mCourseData.get(position).getAvatar().equals("")){
			ImageLoader.getInstance().displayImage(mCourseData.get(position).getAvatar(), holderView.learnCourseimage);	}else{
			ImageLoader.getInstance().cancelDisplayTask(holderView.learnCourseimage);
			holderView.learnCourseimage.setImageDrawable(null);
		}
		holderView.studyTime.setText(TimeUtil.parserDetailTime(mCourseData.get(position).getLastStudyTime()));
		// Each bind installs a new listener that captures the current position as a final value,
		// so a recycled row always acts on the item it now shows.
		holderView.mycouseItem.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {

				// escape quotes so the course id cannot break out of the SQL literal
				SingletonDB.getInstance().db
				.deleteByWhere(CourseDynamicInfo.class,"courseId='"+String.valueOf(cid).replace("'", "''")+"' AND studentId="+(mCourseData.get(position).getUserId()));
				// Clearing the tag in memory alongside the database delete hides the marker
				// without reloading the list. notifyDataSetChanged then rebinds the visible rows.
				mCourseData.get(position).setTag(0);
				notifyDataSetChanged();				
				Intent intent=new Intent(mContext,TeacherRemarkSpecialTrainPracticeDetailActivity.class);

				// The detail screen receives the topic id under "topicId" and the student's user
				// id as an int under "sid".
				Bundle bundle=new Bundle();
				bundle.putString("topicId", tid);
				bundle.putInt("sid", mCourseData.get(position).getUserId());
				intent.putExtras(bundle);			
				mContext.startActivity(intent);
				
			}
		});
		return convertView;
	}


	class HolderView{
		TextView courseName;
		NewRoundAngleImageView learnCourseimage;
		TextView studyTime;
		ImageView study_tag;
		RelativeLayout mycouseItem;
	}
}
