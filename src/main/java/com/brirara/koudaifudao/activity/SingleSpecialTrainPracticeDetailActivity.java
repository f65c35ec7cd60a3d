/*
 * Shows one shared question, fetched from /topic/question by the "topicId" extra, as a single page
 * in the pager. The previous and next buttons are hidden because there is only one item, and a
 * progress dialog covers the request.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.QuestionTeacherRemarkPagerAdapter;
import com.brirara.koudaifudao.bean.NoScrollViewPager;
import com.brirara.koudaifudao.bean.TopicSquareContent;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 查看分享来的一道试题, extra "topicId" 为试题id
 */
public class SingleSpecialTrainPracticeDetailActivity extends BaseActivity {
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(id = R.id.last_button)
	Button last_button;
	@BindView(id = R.id.next_button)
	Button next_button;
	@BindView(id = R.id.viewpager)
	NoScrollViewPager viewpager;
	private UserInfo user;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.specialpractice_detail);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The user must be loaded before requestQuestion, which sends its UserId.
		user = SingletonDB.getInstance().db.findAll(UserInfo.class).get(0);
		titlebar_img_back.setImageResource(R.drawable.back1);
		titlebar_text_title.setText("试题");
		last_button.setVisibility(View.GONE);
		next_button.setVisibility(View.GONE);
		// Requires the launching intent to carry extras with a "topicId" string.
		requestQuestion(getIntent().getExtras().getString("topicId"));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.titlebar_img_back) {
			finish();
		}
	}

	private void requestQuestion(String questionId) {
		// Kept as a final local so that both callbacks can close it.
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(this,
				getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpParams params = new HttpParams();
		params.put("questionId", questionId);
		params.put("userId", user.UserId);
		new KJHttp().post(Config.HttpUrl + "/topic/question", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				// A null or blank reply means the question no longer exists and is reported as
				// deleted.
				TopicSquareContent question = t == null || t.trim().equals("") ? null
						: new Gson().fromJson(t, TopicSquareContent.class);
				if (question == null) {
					ViewInject.toast("该试题已删除");
					return;
				}
				List<TopicSquareContent> questionList = new ArrayList<TopicSquareContent>();
				questionList.add(question);
				// Wrapped in a one-element list because the adapter takes a list; the third
				// argument is passed as null.
				viewpager.setAdapter(new QuestionTeacherRemarkPagerAdapter(SingleSpecialTrainPracticeDetailActivity.this,
						questionList, null));
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.cancel();
				// Every failure, whatever its errorNo, shows the same timeout toast.
				ViewInject.toast("服务器请求超时");
			}
		});
	}
}
