/*
 * Binds a list of StudyingCourseData rows to the studingcourse_item layout. Each row shows a
 * nickname, an avatar loaded through Universal Image Loader, a formatted last-study time and a tag
 * marker. getView reuses recycled rows through the HolderView stored in the view tag. Because of
 * that reuse, every widget is set again on each call, not only when the row is first inflated.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.StudyingCourseData;
import com.brirara.koudaifudao.utils.TimeUtil;
import com.brirara.koudaifudao.view.NewRoundAngleImageView;

import java.util.ArrayList;

public class StudentCourseAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<StudyingCourseData> mCourseData;
	private String tid,cid;
	
	public StudentCourseAdapter(Context context,ArrayList<StudyingCourseData> data,String mtId,String cid) {
		mContext = context;
		this.mCourseData = data;
		this.tid = mtId;
		this.cid = cid;
	}
	 /**
	  * Sets only the context and leaves the course list null, so getCount and getView need the
	  * four-argument constructor's list.
	  */
	 public StudentCourseAdapter(Context context){
	    	mContext = context;	    
	    }
	@Override
	public int getCount() {
		return mCourseData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's StudyingCourseData, so callers index
		// mCourseData to reach the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A null convertView means there is no recycled row. The layout is inflated once and its
		// child views are cached in a HolderView, so later reuse skips the findViewById lookups.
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
		// Both branches set visibility explicitly because a recycled row may still show the marker
		// of the item it held before; only a tag of exactly 1 shows it.
		if(mCourseData.get(position).getTag()==1){
			holderView.study_tag.setVisibility(android.view.View.VISIBLE);
		}else{
			holderView.study_tag.setVisibility(android.view.View.GONE);			
		}
		holderView.courseName.setText(mCourseData.get(position).getNickName());
		// An empty avatar cancels any pending load on this reused image view and clears it, so a
		// late download for the previous row cannot appear here. getAvatar must return a non-null
		// string, since equals is called on it.
		if(!mCourseData.get(position).getAvatar().equals("")){
			ImageLoader.getInstance().displayImage(mCourseData.get(position).getAvatar(), holderView.learnCourseimage);	}else{
			ImageLoader.getInstance().cancelDisplayTask(holderView.learnCourseimage);
			holderView.learnCourseimage.setImageDrawable(null);
		}
		// The time is formatted with TimeUtil.parserCourseDetailTime, whereas the studied-course
		// adapter uses parserDetailTime.
		holderView.studyTime.setText(TimeUtil.parserCourseDetailTime(mCourseData.get(position).getLastStudyTime()));
		holderView.mycouseItem.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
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
