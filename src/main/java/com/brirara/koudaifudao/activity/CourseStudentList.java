/*
 * Lists the students of one course; the course id arrives as the "couserId" extra. initWidget
 * loads the current user from the local database and then requests the list from
 * "/course/studyUser". On success, each returned student is looked up among locally stored
 * CourseDynamicInfo rows for that course and marked with tag 1 when any exist. The items, the
 * "topicId" extra and the course id then go to StudentCourseAdapter. A progress dialog covers the
 * request and is cancelled on both success and failure.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.StudentCourseAdapter;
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

/**点击我的研讨的正在进行时，可根据课程id查询到当前课程下的学员列表*/

public class CourseStudentList extends BaseActivity {
	
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(id = R.id.special_listview)
	ListView special_listview;
	private KJDB db;
	private UserInfo user;
	StudyingCourseRetData studyingRetData;

	/**
	 * 设置布局
	 */
	public void setRootView() {
		super.setRootView();
		this.setContentView(R.layout.specialcourse_main1);
	}


	public void initWidget() {
		super.initWidget();
		// db must be assigned here because the user lookup on the next line and the request below
		// both depend on it.
		db = SingletonDB.getInstance().db;
		user = db.findAll(UserInfo.class).get(0);
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		titlebar_text_title.setText(this.getResources().getString(
				R.string.course_student));

		Intent intent = getIntent();
		// If the intent carries no extras at all, getExtras() returns null and this line throws.
		String couserId = intent.getExtras().getString("couserId");
		requestStudyingCourseList(couserId);
	}


	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 我的课程，正在进行列表
	 * 
	 */

	private void requestStudyingCourseList(final String cid) {

		studyingRetData = new StudyingCourseRetData();//数据类
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(this, this.getResources().getString(
						R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		// TIMEOUT is static, so this 600000 ms (ten minute) value stays in place for any later
		// HttpConfig use in the app.
		HttpConfig.TIMEOUT = 600000;
		HttpParams params = new HttpParams();
		params.put("courseId", cid);
		params.put("userId", user.UserId);
		// Asks for up to 1000 students in a single page.
		params.put("size", 1000);
		String url = Config.HttpUrl + "/course/studyUser";
		kjh.post(url, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				Gson gson = new Gson();
				studyingRetData = gson.fromJson(t, StudyingCourseRetData.class);//视野正在进行中的 item
				// Without items the adapter is never set and the list stays empty.
				if (studyingRetData.getItems() != null) {
					// 单引号转义，避免课程id破坏查询条件
					String safeCid = cid == null ? null : cid.replace("'", "''");

					for (int i = 0; i < studyingRetData.getItems().size(); i++) {

						// Builds a clause such as courseId='12' AND studentId=7; the student id is
						// inserted unquoted. The query runs once per student, on the callback's
						// thread.
						List<CourseDynamicInfo> listNum = SingletonDB
								.getInstance()
								.db
								.findAllByWhere(
										CourseDynamicInfo.class,
										"courseId='"
												+ safeCid
												+ "' AND studentId="
												+ studyingRetData.getItems()
														.get(i).getUserId());

						// Tag 1 marks students who already have at least one local dynamic record
						// for this course; the others keep the tag parsed from the JSON.
						if (listNum.size() > 0) {
							studyingRetData.getItems().get(i).setTag(1);
						}
					}
					special_listview.setAdapter(new StudentCourseAdapter(
							CourseStudentList.this, studyingRetData.getItems(),
							getIntent().getExtras().getString("topicId"), cid));
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.cancel();
			}
		});
	}

	/**
	 * Adds nothing beyond the base class teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
