/*
 * Lists the students of one course and flags those who already have local activity records.
 * initWidget loads the first stored UserInfo, picks the title by the user's role, reads the course
 * id from the launching intent and calls requestStudyingCourseList. That method posts to the
 * studyUser endpoint. Its success callback parses the JSON, checks each returned student against
 * CourseDynamicInfo rows in the local KJDB, and binds the items to the list through
 * StudyingCourseAdapter.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.StudyingCourseAdapter;
import com.brirara.koudaifudao.bean.CourseDynamicInfo;
import com.brirara.koudaifudao.bean.StudyingCourseData;
import com.brirara.koudaifudao.bean.StudyingCourseRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class StudyingCourseList extends BaseActivity {
	
	@BindView(id=R.id.special_listview)
	ListView  special_listview;
	
	/**
	 * Holds an empty instance until onSuccess replaces it with the parsed server reply.
	 */
	StudyingCourseRetData  studyingRetData;
	
	@BindView(id= R.id.titlebar_text_title)
	TextView  titlebar_text_title;

	@BindView(id = R.id.titlebar_img_back, click=true)
	ImageView  titlebar_img_back;
	
	private KJDB db;

	private UserInfo user;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.specialcourse_main1);
	
	}
	
	@Override
	public void initWidget(){
		super.initWidget();
		db = SingletonDB.getInstance().db;
		// Takes the first stored UserInfo, so at least one user row must exist before this screen
		// opens; an empty table makes get(0) throw.
		user = db.findAll(UserInfo.class).get(0);
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		// Roles 2 and 4 get the commit_test title; every other role gets course_student.
		if(user.UserRole == 2 || user.UserRole == 4){
			titlebar_text_title.setText(getResources().getString(R.string.commit_test));
		}else{
			titlebar_text_title.setText(getResources().getString(R.string.course_student));
		}
		
		// The key is spelled couserId and must match what the launching screen puts in the intent;
		// a missing extras bundle throws here.
		String courseId = getIntent().getExtras().getString("couserId");
		requestStudyingCourseList(courseId);
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		}

	}
	
	private void requestStudyingCourseList(final String cid) {
		studyingRetData = new StudyingCourseRetData();
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(this,
						getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		config.TIMEOUT = 10 * 60 * 1000;
		HttpParams params = new HttpParams();
		params.put("courseId", cid);
		params.put("userId", user.UserId);
		params.put("size", 1000);
		kjh.post(Config.HttpUrl + "/course/studyUser", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// The dialog is closed before parsing, so it goes away even if Gson cannot
						// parse the reply.
						progressDialog.cancel();
						Gson gson = new Gson();
						studyingRetData = gson.fromJson(t,
								StudyingCourseRetData.class);
						
						// With a null item list nothing is bound and the list stays empty.
						if(studyingRetData.getItems() != null){
							// quote-escape the course id before putting it into the where clause
							String safeCid = cid == null ? null : cid.replace("'", "''");
							for(int i = 0; i < studyingRetData.getItems().size(); i++){
								String studentId = String.valueOf(studyingRetData.getItems().get(i).getUserId()).replace("'", "''");
								List<CourseDynamicInfo> l_uAction = SingletonDB.getInstance().db.findAllByWhere(CourseDynamicInfo.class, "courseId='"+safeCid+"' AND studentId='"+studentId+"'");
								// One matching row or many both set tag 1 on that student;
								// students with no rows keep the tag they were parsed with.
								if(l_uAction.size() > 0){
									studyingRetData.getItems().get(i).setTag(1);
								}
							}
							// Besides the tagged items, the adapter gets the topicId extra from
							// the intent and the course id.
							special_listview.setAdapter(new StudyingCourseAdapter(StudyingCourseList.this, studyingRetData.getItems(), getIntent().getExtras().getString("topicId"), cid));
						}
					}
					
	                @Override
	                public void onFailure(int errorNo, String strMsg) {
	                    super.onFailure(errorNo, strMsg);
	                    // On failure only the dialog is closed; the list is left as it was.
	                    progressDialog.cancel();
	                }
				});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	};
    
}
