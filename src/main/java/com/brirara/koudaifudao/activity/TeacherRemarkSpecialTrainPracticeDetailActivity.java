/*
 * Shows a teacher one student's answers to a practice topic, one question per page of a pager.
 * initWidget loads the saved user, reads the topic id and starts a chain of two posts. The
 * topic-info reply supplies the questions and the share popup. The answer reply then supplies the
 * answers and replies and builds the pager adapter. Clicks and page selection share the fields
 * position and index to move between pages, set the title and button colours, and pick the
 * question and answer for the teacher's remark screen.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.QuestionTeacherPagerAdapter;
import com.brirara.koudaifudao.bean.NoScrollViewPager;
import com.brirara.koudaifudao.bean.ReceipRepliesData;
import com.brirara.koudaifudao.bean.ReceiptData;
import com.brirara.koudaifudao.bean.ReceiptRetData;
import com.brirara.koudaifudao.bean.TopicSquareContent;
import com.brirara.koudaifudao.bean.TopicSquareDetailRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.OneKeySharePopupWindow;
import com.brirara.koudaifudao.utils.Bimp;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * Page navigation is tracked twice: position is changed by the click handlers, and index is
 * changed by the pager's page-selected callback.
 */
public class TeacherRemarkSpecialTrainPracticeDetailActivity extends BaseActivity {
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(click = true, id = R.id.titlebar_img_menu_text)
	TextView titlebar_img_menu_text;

	@BindView(click = true, id = R.id.teacher_remark)
	Button teacher_remark;
	@BindView(click = true, id = R.id.last_button)
	Button last_button;
	@BindView(click = true, id = R.id.next_button)
	Button next_button;
	@BindView(click = true, id = R.id.xy_img)
	ImageView xy_img;
	@BindView(click = true, id = R.id.sy_img)
	ImageView sy_img;
	@BindView(click = true, id = R.id.share_test)
	ImageView share_test;
	/**
	 * Not bound by annotation; it is looked up in setRootView once the layout is set.
	 */
	NoScrollViewPager viewpager;
	QuestionTeacherPagerAdapter mQuestionPagerAdapter;
	/**
	 * Holds only the topic content nodes whose node type is 4. Its size decides when the next
	 * button counts as being on the last page.
	 */
	private List<TopicSquareContent> questionList;
	/**
	 * Read by the same pager index as questionList in the remark click, so the two lists are
	 * expected to line up entry by entry.
	 */
	private List<ReceiptData> answerInfoList;
	/**
	 * One reply per run of equal answerDetailIds, handed to the pager adapter.
	 */
	private List<ReceipRepliesData> repliesList;
	/**
	 * Set to the question count once topic info has loaded.
	 */
	private int totalCount;
	private UserInfo user;
	private Context mContext;
	/**
	 * Starts at 0 in initWidget. pagerChangedDefault reads it to choose the first page and title.
	 */
	private int position;
	OneKeySharePopupWindow popupWindow;

	private Drawable arrow_left_unable;
	private Drawable arrow_left_disabled;
	private Drawable arrow_right_unable;
	private Drawable arrow_right_disabled;
	/**
	 * Filled from the topic's description when topic info arrives.
	 */
	private String topicDesc = "";
	/**
	 * Taken from the "topicId" extra and reused for both requests and the remark screen.
	 */
	private String tId = "";
	private KJDB db;

	/**
	 * 接收广播并打印其中的 tid
	 */
	private BroadcastReceiver commentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getInt("what");
			final String tid = intent.getExtras().getString("tid");
			System.out.println(tid);
		}
	};

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.teacher_remarkspecialpractice_detail);
		viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidget() {
		super.initWidget();
		 // The first saved UserInfo row is taken as the current user. With no saved user, get(0)
		 // throws IndexOutOfBoundsException.
		 db=SingletonDB.getInstance().db;
		List<UserInfo> userList = db.findAll(UserInfo.class);
		user = userList.get(0);
		titlebar_img_back.setOnClickListener(this);
		teacher_remark.setOnClickListener(this);
		next_button.setOnClickListener(this);
		last_button.setOnClickListener(this);
		share_test.setOnClickListener(this);

		mContext = this;
		questionList = new ArrayList<TopicSquareContent>();
		answerInfoList = new ArrayList<ReceiptData>();
		repliesList = new ArrayList<ReceipRepliesData>();
		position = 0;
		tId = this.getIntent().getExtras().getString("topicId");
		viewpager.setCurrentItem(position);
		// Sets the title for the current position, which is 0 at this point.
		if (position == 0) {
			titlebar_text_title.setText("练习1");
		} else if (position == 1) {

			titlebar_text_title.setText("练习2");
		} else if (position == 2) {

			titlebar_text_title.setText("练习3");
		} else if (position == 3) {

			titlebar_text_title.setText("练习4");
		} else if (position == 4) {

			titlebar_text_title.setText("练习5");
		} else if (position == 5) {

			titlebar_text_title.setText("练习6");
		} else if (position == 6) {

			titlebar_text_title.setText("练习7");
		} else if (position == 7) {

			titlebar_text_title.setText("练习8");
		} else if (position == 8) {

			titlebar_text_title.setText("练习9");
		} else if (position == 9) {

			titlebar_text_title.setText("练习10");
		}

		titlebar_img_back.setImageResource(R.drawable.back1);
		titlebar_img_menu_text.setVisibility(View.GONE);
		// The listener is attached before any adapter exists, so page changes after loading update
		// the title and buttons.
		dealViewPageChangeListener();

		// Drawables loaded from resources start with empty bounds, so each one is given bounds
		// equal to its minimum size.
		arrow_left_unable = mContext.getResources().getDrawable(
				R.drawable.task_arrow_left_normal);
		arrow_left_disabled = mContext.getResources().getDrawable(
				R.drawable.task_arrow_left_pressed);
		arrow_right_unable = mContext.getResources().getDrawable(
				R.drawable.task_arrow_normal);
		arrow_right_disabled = mContext.getResources().getDrawable(
				R.drawable.task_arrow_pressed);

		arrow_left_unable.setBounds(0, 0,
				arrow_left_unable.getMinimumWidth(),
				arrow_left_unable.getMinimumHeight());
		arrow_left_disabled.setBounds(0, 0,
				arrow_left_disabled.getMinimumWidth(),
				arrow_left_disabled.getMinimumHeight());
		arrow_right_unable.setBounds(0, 0,
				arrow_right_unable.getMinimumWidth(),
				arrow_right_unable.getMinimumHeight());
		arrow_right_disabled.setBounds(0, 0,
				arrow_right_disabled.getMinimumWidth(),
				arrow_right_disabled.getMinimumHeight());
		// Starts the request chain; the pager gets its adapter only after both replies succeed.
		requestSpecialTrainPracticeDetail(tId);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			this.finish();
			break;
		// Moves back one page and then copies the page the pager actually shows into position.
		// ViewPager clamps the item, so on page 0 setCurrentItem(-1) stays at 0 and position stays
		// 0.
		case R.id.sy_img:
			viewpager.setCurrentItem(position - 1);
			position = viewpager.getCurrentItem();
			break;
		// On the first page this only recolours the button. Otherwise it moves to index - 1 and
		// decrements position separately.
		case R.id.last_button:
			if (viewpager.getCurrentItem() == 0) {

				last_button.setTextColor(getResources().getColor(
						R.color.t_butbg));
			} else {
				next_button.setTextColor(getResources().getColor(
						R.color.color_text_normal));
				last_button.setTextColor(getResources().getColor(
						R.color.color_text_normal));
				viewpager.setCurrentItem(index - 1);
				position = position - 1;
			}
			break;
		case R.id.next_button:
			// On the last page this only recolours the buttons. Otherwise it moves to index + 1
			// and increments position.
			if (viewpager.getCurrentItem() == questionList.size() - 1) {

				next_button.setTextColor(getResources().getColor(
						R.color.t_butbg));
				last_button.setTextColor(getResources().getColor(
						R.color.color_text_normal));
			} else {
				viewpager.setCurrentItem(index + 1);
				position = position + 1;
				next_button.setTextColor(getResources().getColor(
						R.color.color_text_normal));
			}

			break;
		// Forward counterpart of sy_img: moves ahead one page and syncs position from the pager.
		case R.id.xy_img:
			viewpager.setCurrentItem(position + 1);
			position = viewpager.getCurrentItem();
			break;
		case R.id.share_test:

			// The popup is created only when topic info loads, so a tap before then does nothing.
			if (popupWindow != null) {
				popupWindow.showAsDropDown(findViewById(R.id.titlebar), 0, 0);
			}
			break;
		case R.id.teacher_remark:
			// Nothing can be remarked on until questions have loaded.
			if (questionList.isEmpty()) {
				break;
			}
			intent = new Intent(mContext, TeacherRemarkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("topicid", tId);
			// The student id comes from the "sid" int extra that started this screen.
			bundle.putInt("studentId", this.getIntent().getExtras()
					.getInt("sid"));

			bundle.putString("qId", questionList.get(index).getQuestionId());
			// If there are no answers, empty strings are sent for both answer ids instead of
			// reading the list.
			if (answerInfoList != null && answerInfoList.size() > 0) {
				bundle.putString("answerId", answerInfoList.get(index)
						.getAnswerId());
				bundle.putString("answerdetailId", answerInfoList.get(index)
						.getAnswerDetailId());
			} else {
				bundle.putString("answerId", "");
				bundle.putString("answerdetailId", "");
			}

			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 重点练习题目内容
	 */
	private void requestSpecialTrainPracticeDetail(String tid) {
		// The dialog stays up until the topic-info post succeeds or fails. The answer request that
		// follows does not show it.
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(
						TeacherRemarkSpecialTrainPracticeDetailActivity.this,
						TeacherRemarkSpecialTrainPracticeDetailActivity.this
								.getResources().getString(R.string.loading_data));
		progressDialog.show();
		KJHttp kjh;
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);

		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("topicId", tid);
		params.put("userId", user.UserId);
		params.put("full", 1);
		kjh.post(Config.HttpUrl + "/topic/info", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						progressDialog.cancel();
						Gson gson = new Gson();
						TopicSquareDetailRetData retData = new TopicSquareDetailRetData();
						retData = gson.fromJson(response,
								TopicSquareDetailRetData.class);
						// Keeps only nodes of type 4 in their original order. For example, content
						// of types 1,4,4,2 yields two questions.
						for (int i = 0; i < retData.getTopic_info()
								.getContent().size(); i++) {
							if (retData.getTopic_info().getContent().get(i)
									.getNodeType() == 4) {
								questionList.add(retData.getTopic_info()
										.getContent().get(i));
							}
						}
						totalCount = questionList.size();
						int answerCount = retData.getTopic_info()
								.getAnswerCount();

						// The share popup is built with the current user's nickname and the topic
						// id from the starting intent.
						popupWindow = new OneKeySharePopupWindow(
								2,
								TeacherRemarkSpecialTrainPracticeDetailActivity.this,
								6,
								"",
								user.NickName +"分享了一道试题!" ,
										getIntent().getExtras().getString("topicId"));

						topicDesc = retData.getTopic_info().getDesicription();
						// The answer request runs only after the questions are stored, so the
						// adapter gets both lists together.
						requestReceiptInfo(tid);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// On failure the dialog closes and the answer request is never made.
						progressDialog.cancel();
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void requestReceiptInfo(final String tid) {
		KJHttp kjh;
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);

		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("topicId", tid);
		// Asks for the student's answers, with the logged-in user sent as the teacher.
		params.put("studentId", this.getIntent().getExtras().getInt("sid"));
		params.put("teacherId", user.UserId);
		kjh.post(Config.HttpUrl + "/topic/answer", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						ReceiptRetData retData = new ReceiptRetData();
						retData = gson.fromJson(response, ReceiptRetData.class);

						// If the reply has no answer details, no adapter is set and the pager
						// stays empty.
						if (retData.getAnswerDetails() != null) {
							for (int m = 0; m < retData.getAnswerDetails()
									.size(); m++) {
								answerInfoList.add(retData.getAnswerDetails()
										.get(m));
							}
							Set<String> tempString = new HashSet<String>();
							// Keeps the last reply of each run of equal answerDetailIds. For
							// example, ids A,A,B,B,C add the replies at indexes 1, 3 and 4.
							for (int h = 0; h < retData.getReplies().size(); h++) {

								// The h + 1 lookup is reached only when h is not the last index,
								// because || short-circuits. Replies must arrive grouped by
								// answerDetailId to give one reply per id.
								if (h == retData.getReplies().size() - 1 || !retData
										.getReplies()
										.get(h)
										.getAnswerDetailId()
										.equals(retData.getReplies()
												.get(h + 1).getAnswerDetailId()))

									repliesList.add(retData.getReplies().get(h));
							}
							// The adapter receives the answer details straight from the reply,
							// alongside the filtered questions and replies.
							mQuestionPagerAdapter = new QuestionTeacherPagerAdapter(
									TeacherRemarkSpecialTrainPracticeDetailActivity.this,
									questionList, retData.getAnswerDetails(),
									repliesList);
							viewpager.setAdapter(mQuestionPagerAdapter);
							viewpager.setCurrentItem(0);
							// Sets the title and page from position, which is still 0 after
							// initWidget.
							pagerChangedDefault();
						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});

	}

	/**
	 * Updated only by onPageSelected and starts at 0. It selects the question and answer for the
	 * remark screen.
	 */
	int index;

	private void dealViewPageChangeListener() {
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				index = arg0;

				pagerChanged(index);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A path is added only while the shared list holds fewer
			// than 4 entries, so it never grows past 4 here.
			if (Bimp.drr.size() < 4 && resultCode == RESULT_OK) {
				// mQuestionPagerAdapter is non-null only after the answer reply has been handled.
				Bimp.drr.add(mQuestionPagerAdapter.getPath());
			}
			break;
		}

	}

	/**
	 * The parameter shadows the position field and is the 0-based page. Page 2 gives the title
	 * "练习3". With a single question, page 0 takes the first branch, so the next button keeps the
	 * normal colour.
	 */
	private void pagerChanged(int position) {
		int answerIndex = position + 1;
		titlebar_text_title.setText("练习" + answerIndex);
		if (position == 0) {
			last_button.setTextColor(getResources().getColor(R.color.t_butbg));
			next_button.setTextColor(getResources().getColor(
					R.color.color_text_normal));
		} else if (position == questionList.size() - 1) {
			next_button.setTextColor(getResources().getColor(R.color.t_butbg));
			last_button.setTextColor(getResources().getColor(
					R.color.color_text_normal));
		} else {
			last_button.setTextColor(getResources().getColor(
					R.color.color_text_normal));
			next_button.setTextColor(getResources().getColor(
					R.color.color_text_normal));
		}

	}

	/**
	 * Uses the position field rather than a pager page. With position 0, the title becomes "练习1"
	 * and the pager shows page 0.
	 */
	private void pagerChangedDefault() {
		int answerIndex = position + 1;
		titlebar_text_title.setText("练习" + answerIndex);
		viewpager.setCurrentItem(answerIndex - 1);
	}

}
