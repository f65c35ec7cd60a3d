package com.brirara.koudaifudao.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.FriendsCircleActivity;
import com.brirara.koudaifudao.activity.MainActivity;
import com.brirara.koudaifudao.activity.NearByPeopleActivity;
import com.brirara.koudaifudao.activity.SpecialTrainCourseActivity;
import com.brirara.koudaifudao.activity.TopicSquareActivity;

import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * The discovery tab. It links to the friend circle, nearby people, the topic square and the
 * special training course list, and shows the unread-message badge.
 */
@SuppressLint("ValidFragment")
public class FindFragment extends KJFragment{
	RelativeLayout topicSquare,specialTrainCourse,friendCircle;
	RelativeLayout fujin;
	ImageView find_icon;
	/**
	 * Static, so setfind_iconVis and other classes reach the most recently inflated badge layout.
	 */
	public static RelativeLayout fmsgRelativeLayout;
	TextView fmsgNum;
	private MainActivity aty;
	private void findViews(View v) {
		friendCircle = (RelativeLayout) v.findViewById(R.id.nike_name_layout);
		fujin = (RelativeLayout) v.findViewById(R.id.fujin);
		find_icon = (ImageView) v.findViewById(R.id.find_icon);
		fmsgRelativeLayout = (RelativeLayout) v
				.findViewById(R.id.f_message_icon);
		fmsgNum = (TextView)v.findViewById(R.id.fm_num);
		friendCircle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PreferenceHelper.write(aty, "first", "find_icon", false);	
				// While unread messages remain, MainActivity's friend-circle indicator is left as
				// it is. It is hidden only when the count is zero.
				if(aty.unMsgNum != 0 ){
				}else{
					MainActivity.pengyouquan_not.setVisibility(View.GONE);
				}
				Intent intent = new Intent(getActivity(),FriendsCircleActivity.class);
				startActivity(intent);
			}
		});
		fujin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),NearByPeopleActivity.class);
				startActivity(intent);
				
			}
		});
		
		//根据话题查询
		topicSquare = (RelativeLayout) v.findViewById(R.id.talk_layout);	
		topicSquare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TopicSquareActivity.class);
				startActivity(intent);
				
			}
		});
		
		//专项训练手机站--课程列表
		specialTrainCourse = (RelativeLayout) v.findViewById(R.id.septrain_layout);
		specialTrainCourse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent special_intent = new Intent(getActivity(), SpecialTrainCourseActivity.class);
				startActivity(special_intent);
			}
		});
	}
	@Override
	public void onResume() {
		// The badge mirrors MainActivity's friend-circle indicator. The number is shown only when
		// the unread count is nonzero.
		if(MainActivity.pengyouquan_not.getVisibility()==View.VISIBLE){
			find_icon.setVisibility(View.VISIBLE);
			fmsgRelativeLayout.setVisibility(View.VISIBLE);
			if(aty.unMsgNum!= 0 ){
				fmsgNum.setVisibility(View.VISIBLE);
				fmsgNum.setText(String.valueOf(aty.unMsgNum));
			}else{
				fmsgNum.setVisibility(View.GONE);
				
			}
			}else{
				fmsgRelativeLayout.setVisibility(View.GONE);
			}
		super.onResume();
	}
	public void setfind_iconVis(int flag){
		// Can be called before the view is inflated, while the field is still null.
		if(fmsgRelativeLayout != null){
			fmsgRelativeLayout.setVisibility(flag);
		}
	}
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.findfragment,container,false);
		// Set before findViews because the click listeners and onResume read aty. The host
		// activity must be a MainActivity, or this cast throws.
		aty = (MainActivity) getActivity();
		findViews(v);
		return v;
	}

}
