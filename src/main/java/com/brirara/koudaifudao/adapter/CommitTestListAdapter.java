/*
 * Lists students' submissions for one topic, showing nickname, avatar, submission time and a
 * marker for entries whose tag is 1. Tapping a row clears that marker both in the list and in the
 * local database, then opens the detail screen for that topic and student. The topic id given at
 * construction is shared by every row and is used both for the database filter and for the
 * launched screen.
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

public class CommitTestListAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<StudyingCourseData> mCourseData;
	private String tid;
	public CommitTestListAdapter(Context context,ArrayList<StudyingCourseData> data,String tid){
		mContext=context;
		mCourseData=data;
		this.tid = tid;
	}
	

	public CommitTestListAdapter( Context context) {	
		mContext=context;
	}

	@Override
	public int getCount() {
		return mCourseData.size();
	}

	@Override
	public Object getItem( int position) {
		return position;
	}

	@Override
	public long getItemId( int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		if(convertView==null){
			holder=new HolderView();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.studingcourse_item, null);
			holder.courseName=(TextView)convertView.findViewById(R.id.tv_describe);
			holder.learnCourseimage=(NewRoundAngleImageView)convertView.findViewById(R.id.learn_courseimage);
			holder.studyTime=(TextView)convertView.findViewById(R.id.study_time);
			holder.study_tag = (ImageView)convertView.findViewById(R.id.study_tag);
			convertView.setTag(holder);
		}else{
			holder=(HolderView)convertView.getTag();
		}
		// The listener is rebuilt on each bind because it captures this position; otherwise a
		// recycled row would act on an earlier student.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// quotes doubled so the topic id stays inside the SQL string literal
				String safeTid = String.valueOf(tid).replace("'", "''");
				SingletonDB.getInstance().db.findAllByWhere(CourseDynamicInfo.class, "topicId='"+safeTid+"' AND studentId="+mCourseData.get(position).getUserId());
				// Removes stored CourseDynamicInfo rows matching this topic and student; studentId
				// comes from an int user id, so it is appended unquoted.
				SingletonDB.getInstance().db.deleteByWhere(CourseDynamicInfo.class, "topicId='"+safeTid+"' AND studentId="+mCourseData.get(position).getUserId());
				// Setting the tag to 0 and refreshing hides study_tag for this row before the new
				// screen opens.
				mCourseData.get(position).setTag(0);
				notifyDataSetChanged();
				Intent intent = new Intent(mContext,TeacherRemarkSpecialTrainPracticeDetailActivity.class);
				Bundle bundle = new Bundle();
				// The detail screen receives the raw topic id under "topicId" and the student id
				// under "sid".
				bundle.putString("topicId", tid);
				bundle.putInt("sid", mCourseData.get(position).getUserId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		// Only tag value 1 shows the marker; any other value, including the 0 set by a click,
		// hides it with GONE.
		if(mCourseData.get(position).getTag() == 1){
			holder.study_tag.setVisibility(View.VISIBLE);
		}else {
			holder.study_tag.setVisibility(View.GONE);
		}
		holder.courseName.setText(mCourseData.get(position).getNickName());
		// An empty avatar URL skips the image request.
		if(!mCourseData.get(position).getAvatar().equals("")){
			ImageLoader.getInstance().displayImage(mCourseData.get(position).getAvatar(), holder.learnCourseimage);
		}	
		holder.studyTime.setText(TimeUtil.parserDetailTime(mCourseData.get(position).getCreatedAt()));
		return convertView;
	}
	class HolderView{
		RelativeLayout mycouseItem;
		TextView courseName,studyTime;
		NewRoundAngleImageView learnCourseimage;
		ImageView study_tag;
	}
}
