/*
 * Shows a grid answer sheet for answered questions and, through the commit button, can build and
 * post the user's answers. initWidget loads the logged-in user from the local database and fills
 * the grid from static lists held by other classes, while the commit path reads a different static
 * list, QuestionPagerAdapter.beanList. Submission checks that every question is marked answered,
 * maps each one to a SubInfo by question type, then either shows a not-enrolled dialog or posts
 * the answers as JSON and reacts to the returned status.
 */
package com.brirara.koudaifudao.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.AlreadyDoneAnswerSheetAdapter;
import com.brirara.koudaifudao.adapter.AlreadyDonePagerAdapter;
import com.brirara.koudaifudao.adapter.QuestionPagerAdapter;
import com.brirara.koudaifudao.bean.SubDetailInfo;
import com.brirara.koudaifudao.bean.SubInfo;
import com.brirara.koudaifudao.bean.SubmitData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.ChatInfoGridView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 答题卡界面
 */

public class AlreadyDoneAnswerSheetActivity extends BaseActivity {
	private Context context;

	@BindView(id = R.id.gridview)
	ChatInfoGridView gridview;

	@BindView(click = true, id = R.id.commit_layout)
	RelativeLayout commit_layout;	//提交按钮

	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;

	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;

	/**
	 * Static, so every instance shares it and it outlives this screen; it becomes 1 on any commit
	 * tap, even when the check below then rejects the submission.
	 */
	public static int flag = 0;

	ProgressDialog progressDialog;

	private KJDB db;
	private UserInfo user;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.alreadyanswersheet_detail);
		// Kept so that initWidget can build the progress dialog and the back handler can send its
		// broadcast.
		context = this;
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The first stored UserInfo row is taken as the logged-in user; with no rows, get(0)
		// throws IndexOutOfBoundsException.
		db = SingletonDB.getInstance().db;
		//获取登录用户的信息
		user = db.findAll(UserInfo.class).get(0);

		titlebar_img_back.setImageResource(R.drawable.back1);
		titlebar_img_back.setOnClickListener(this);
		commit_layout.setOnClickListener(this);
		// The listener is attached but the button is then hidden, so the sheet opens for viewing
		// only unless it is made visible again.
		commit_layout.setVisibility(View.GONE);
		titlebar_text_title.setText("答题卡");
		// The grid reads static lists owned by other classes, so they must already be filled
		// before this screen opens.
		gridview.setAdapter(new AlreadyDoneAnswerSheetAdapter(this, AlreadyDonePagerAdapter.beanList, SpecialTrainAlreadyPracticeDetailActivity1.answerInfoList));
		//自定义一个ProgressDialog
		progressDialog = ProgressDialogUtils.getProgressDialog(context, context
				.getResources().getString(R.string.st_data));

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.commit_layout:
			flag = 1;
			// 将结果转换为相应的json数据,调用提交接口
			boolean isdone = true;
			// One question whose isClick is not 1 blocks the whole submission; an empty list
			// passes and produces an empty items array.
			for (int i = 0; i < QuestionPagerAdapter.beanList.size(); i++) {
				if (QuestionPagerAdapter.beanList.get(i).getIsClick() != 1) {
					isdone = false;
				}
			}
			if (isdone == true) {
				String temp;// temp存储用户选择一项
				String text;// 填空题答案
				String imgPath;// 填空题答案图片
				ArrayList<SubInfo> subInfoList = new ArrayList<SubInfo>();
				for (int i = 0; i < QuestionPagerAdapter.beanList.size(); i++) {
					temp = QuestionPagerAdapter.beanList.get(i)
							.getSelectedAnswer();
					text = QuestionPagerAdapter.beanList.get(i).getText();
					imgPath = QuestionPagerAdapter.beanList.get(i).getImage();
					QuestionPagerAdapter.beanList.get(i)
							.getQuestionType();

					SubInfo subInfo = new SubInfo();
					subInfo.id = QuestionPagerAdapter.beanList.get(i)
							.getQuestionId();
					// The question type must be a numeric string, otherwise parseInt throws
					// NumberFormatException and the click fails.
					subInfo.type = Integer
							.parseInt(QuestionPagerAdapter.beanList.get(i)
									.getQuestionType());
					subInfo.answer = new SubDetailInfo();
					// Type 1 sends only the chosen option, types 3 and 4 send the text plus a
					// one-element image list, and any other type sends an empty answer object.
					switch (Integer.parseInt(QuestionPagerAdapter.beanList
							.get(i).getQuestionType())) {
					case 1:
						subInfo.answer.option = temp;
						break;
					case 3:
						subInfo.answer.text = text;
						ArrayList<String> list = new ArrayList<String>();
						list.add(imgPath);
						subInfo.answer.imgs = list;
						break;
					case 4:
						subInfo.answer.text = text;
						ArrayList<String> imglist = new ArrayList<String>();
						imglist.add(imgPath);
						subInfo.answer.imgs = imglist;
						break;
					}
					subInfoList.add(subInfo);
				}
				// 先判断为非vip用户提交答案时，弹出提示框不能提交答案
				if (SpecialTrainPracticeDetailActivity.vipFlag == 1){
					showCustomDialog();
				} else {
					// The topic id comes from the launching intent; if it carried no extras,
					// getExtras() returns null and this call throws.
					commitTopicAnswer(getIntent().getExtras().getString("topicId"), subInfoList);
				}
			} else {
				ViewInject.toast("还有题未作答");
			}
			break;
		case R.id.titlebar_img_back:
			// Asks receivers of this action to refresh, with what set to 1, before the screen
			// closes.
			Intent send = new Intent("com.brirara.koudaifudao.speeklist.change");
			send.putExtra("what", 1);
			context.sendBroadcast(send);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 提示不能提交答案对话框
	 */
	private void showCustomDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示信息");
		// Not cancelable, so only the confirm button closes it; nothing is submitted on this path.
		builder.setMessage("您还没有报名该课程,不能提交")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 提交题目答案
	 * @param tid
	 * @param subInfo
	 */
	public void commitTopicAnswer(final String tid, ArrayList<SubInfo> subInfo) {
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("topicId", tid);
		//将数据对象转换为json数据
		Gson gson = new Gson();
		SubmitData submitData = new SubmitData();
		// All four counts take the question count, so with 5 questions answerCount, questionCount,
		// correctCount and errorCount are each 5.
		submitData.answerCount = QuestionPagerAdapter.beanList.size();
		submitData.questionCount = QuestionPagerAdapter.beanList.size();
		submitData.correctCount = QuestionPagerAdapter.beanList.size();
		submitData.errorCount = QuestionPagerAdapter.beanList.size();
		submitData.items = subInfo;
		String content = gson.toJson(submitData);
		params.put("content", content);
		kjh.post(Config.HttpUrl + "/topic/newanswer", params, new HttpCallBack() {

			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				try {
					JSONObject obj = new JSONObject(t);
					// A status that is not an Integer throws ClassCastException, which is logged
					// and shows the failure toast; statuses other than 1, 2 and -3 show nothing and
					// leave the screen open.
					int status = (Integer) obj.get("status");
					// Only status 1 is success: the topic id is broadcast with what set to 1 so
					// listeners can refresh, then this screen closes.
					if(status == 1){
						Intent send = new Intent("com.brirara.koudaifudao.commit.change").putExtra("tid", tid).putExtra("what", 1);
						sendBroadcast(send);
						ViewInject.toast("提交成功");
						finish();
					}else if(status == 2){
						ViewInject.toast("提交失败");
					}else if(status == -3){
						ViewInject.toast("答案信息格式错误");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewInject.toast("提交失败");
				}
			}
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("请求超时，请检查您的网络");
				progressDialog.cancel();
			}
		});
	}

}
