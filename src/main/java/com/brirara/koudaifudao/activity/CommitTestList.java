/*
 * Lists the users who answered a topic, given by the tId extra. requestCommitTestList posts the
 * topic id and the current user id to the topic answer endpoint, asking for 10 entries. For each
 * returned item, it looks up the local CourseDynamicInfo table by topic id and student id. Items
 * with a matching row get tag 1 before every item is handed to CommitTestListAdapter along with
 * the topic id.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.CommitTestListAdapter;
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

public class CommitTestList extends BaseActivity {

	@BindView(id = R.id.special_listview)
	ListView special_listview;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	private KJDB db;
	private UserInfo user;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.specialcourse_main1);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		db = SingletonDB.getInstance().db;
		// The first stored user row is the current user, and the request below needs it.
		user = db.findAll(UserInfo.class).get(0);
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		titlebar_text_title.setText(getResources().getString(R.string.commit_test));
		Bundle bundle = this.getIntent().getExtras();
		String tId = bundle.getString("tId");
		// The request starts here, after user has been loaded.
		requestCommitTestList(tId);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 请求互动话题详情列表
	 */
	private void requestCommitTestList(final String tid) {
		// Shown before the request starts. It is final so both callbacks can cancel it.
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(CommitTestList.this, getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		// HttpConfig.TIMEOUT is static, so this value stays in place for every later reader of
		// that field.
		HttpConfig.TIMEOUT = 600000;
		HttpParams params = new HttpParams();
		String a = tid;
		// Prints the topic id to standard output.
		System.out.println(a);
		params.put("topicId", tid);
		params.put("userId", user.UserId);
		// Asks for 10 entries and sends no page parameter.
		params.put("size", 10);
		String httpproductsUrl = Config.HttpUrl + "/Topic/AnswerUser";
		kjh.post(httpproductsUrl, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				Gson gson = new Gson();
				StudyingCourseRetData studyingRetData = new StudyingCourseRetData();
				studyingRetData = gson.fromJson(t, StudyingCourseRetData.class);
				// When items is null, no adapter is set and the list view keeps what it had
				// before.
				if (studyingRetData.getItems() != null){
					// 转义单引号，避免话题ID破坏SQL语句
					String escapedTid = String.valueOf(tid).replace("'", "''");
					for(int i =0; i < studyingRetData.getItems().size(); i ++){
						String studentId = String.valueOf(studyingRetData.getItems().get(i).getUserId());
						// Only whole integers such as "42" or "-7" pass. "4a" is skipped and keeps
						// its original tag. The student id goes unquoted into the where clause
						// below.
						if (!studentId.matches("-?\\d+")) {
							continue;
						}
						//根据当前话题ID 与学生ID  去数据库查询课程动态表是否存在
						List<CourseDynamicInfo> list =  SingletonDB.getInstance().db.findAllByWhere(CourseDynamicInfo.class, "topicId='"+escapedTid+"' AND studentId="+studentId);
						// Any matching row sets tag 1. With no match, the item's tag is left as it
						// came from the server.
						if(list.size() > 0){ //表示用已看过，
							studyingRetData.getItems().get(i).setTag(1);
						}
					}
					// The adapter receives the same tid that was used in the database lookup.
					special_listview.setAdapter(new CommitTestListAdapter(CommitTestList.this, studyingRetData.getItems(),tid));
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.cancel();

			}
		});

	}

}
