/*
 * Shows the practice questions of one topic as pages, opened at the practice index passed in the
 * intent. initWidget reads the intent extras and the stored user, wires the click and page-change
 * listeners, then calls requestSpecialTrainPracticeDetail. Its success callback fills
 * questionList, builds the pager adapter and the share popup, and moves to the requested page. Two
 * fields track the current page: position, set from the intent and moved by the buttons and arrow
 * images, and index, set only by the page-change listener. pagerChanged keeps the title and the
 * previous/next button colours in step with the selected page.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import com.brirara.koudaifudao.adapter.QuestionTeacherRemarkPagerAdapter;
import com.brirara.koudaifudao.bean.MyAnswerData;
import com.brirara.koudaifudao.bean.NoScrollViewPager;
import com.brirara.koudaifudao.bean.TopicSquareContent;
import com.brirara.koudaifudao.bean.TopicSquareDetailRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.OneKeySharePopupWindow;
import com.brirara.koudaifudao.utils.Bimp;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class TeacherSpecialTrainPracticeDetailActivity extends BaseActivity{
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(click = true, id = R.id.titlebar_img_menu_text)
	TextView titlebar_img_menu_text;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(click = true, id = R.id.teacher_explain)
	Button teacher_explain;
	@BindView(click = true, id=R.id.next_button)
	Button next_button;
	@BindView(click = true, id=R.id.last_button)
	Button last_button;
	@BindView(click = true, id=R.id.xy_img)
	ImageView xy_img;
	@BindView(click = true, id=R.id.sy_img)
	ImageView sy_img;
	@BindView(click = true, id=R.id.share_test)
	ImageView share_test;
	/**
	 * Page index taken from the intent extra "position". The buttons and arrow images move it; the
	 * page-change listener does not.
	 */
	private int position;
	private KJDB db;
	private Drawable arrow_left_unable;
	private Drawable arrow_left_disabled;
	private Drawable arrow_right_unable;
	private Drawable arrow_right_disabled;
	private Context mContext;
	/**
	 * Holds only the topic's content nodes of node type 4. It is the adapter's data and gives the
	 * last page index for the next-button check.
	 */
	private List<TopicSquareContent> questionList;
	QuestionTeacherRemarkPagerAdapter  mQuestionPagerAdapter;
	private int totalCount;
	NoScrollViewPager viewpager;
	public static int vipFlag;
	
	private UserInfo user;
	private String topicDesc = "";
	private String tId = "";
	
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.teacher_specialpractice_detail);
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
		db = SingletonDB.getInstance().db;
		// Takes the first stored UserInfo row. Its UserId goes into the topic request and its
		// NickName into the share text.
		user = db.findAll(UserInfo.class).get(0);
		titlebar_img_back.setOnClickListener(this);
		teacher_explain.setOnClickListener(this);
		share_test.setOnClickListener(this);
		mContext = this;
		questionList = new ArrayList<TopicSquareContent>();
		answerInfoList = new ArrayList<MyAnswerData>();
		// Both extras are read straight from getExtras(). tId is later sent as topicId and passed
		// to the adapter and to the teacher-explain screen.
		position = getIntent().getExtras().getInt("position");
		tId = getIntent().getExtras().getString("topicId");
		
		viewpager.setCurrentItem(position);
		
		// Only positions 0 to 9 get a title here; any other value keeps the layout's title until
		// pagerChangedDefault writes 练习N after loading.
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
		dealViewPageChangeListener();
		next_button.setOnClickListener(this);
		last_button.setOnClickListener(this);
		sy_img.setOnClickListener(this);
		xy_img.setOnClickListener(this);
		arrow_left_unable = mContext.getResources().getDrawable(R.drawable.task_arrow_left_normal);
		arrow_left_disabled = mContext.getResources().getDrawable(R.drawable.task_arrow_left_pressed);
		arrow_right_unable = mContext.getResources().getDrawable(R.drawable.task_arrow_normal);
		arrow_right_disabled = mContext.getResources().getDrawable(R.drawable.task_arrow_pressed);
		arrow_left_unable.setBounds(0, 0, arrow_left_unable.getMinimumWidth(), arrow_left_unable.getMinimumHeight());
		arrow_left_disabled.setBounds(0, 0, arrow_left_disabled.getMinimumWidth(), arrow_left_disabled.getMinimumHeight());
		arrow_right_unable.setBounds(0, 0, arrow_right_unable.getMinimumWidth(), arrow_right_unable.getMinimumHeight());
		arrow_right_disabled.setBounds(0, 0, arrow_right_disabled.getMinimumWidth(), arrow_right_disabled.getMinimumHeight());
		// Runs last, so the user, the lists and the listeners are already set when the response
		// arrives.
		requestSpecialTrainPracticeDetail(tId);
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		// The arrow images step from the position field, then read the current item back. Because
		// ViewPager clamps the item to its page range, position follows the page actually shown:
		// at page 0, asking for -1 leaves the pager at 0 and sets position to 0.
		case R.id.sy_img:
			viewpager.setCurrentItem(position - 1);
			position = viewpager.getCurrentItem();
			break;
		// On the first page only the colour changes. Otherwise the pager steps back from index,
		// the listener's value, and position is decremented to follow.
		case R.id.last_button:
			if (viewpager.getCurrentItem() == 0) {
				last_button.setTextColor(getResources().getColor(R.color.t_butbg));
			} else {
				next_button.setTextColor(getResources().getColor(R.color.color_text_normal));
				last_button.setTextColor(getResources().getColor(R.color.color_text_normal));
				viewpager.setCurrentItem(index - 1);
				position--;
			}
			break;
		case R.id.next_button:
			// On the last page (size - 1) the pager does not move. Otherwise it steps forward from
			// index and position is incremented.
			if (viewpager.getCurrentItem() == questionList.size() - 1) {
				next_button.setTextColor(getResources().getColor(R.color.t_butbg));
				last_button.setTextColor(getResources().getColor(R.color.color_text_normal));
			} else {
				viewpager.setCurrentItem(index + 1);
				position++;
				next_button.setTextColor(getResources().getColor(R.color.color_text_normal));
			}
			break;
		case R.id.xy_img:
			viewpager.setCurrentItem(position + 1);
			position = viewpager.getCurrentItem();
			break;
		case R.id.share_test: //分享
			// the popup only exists once the topic has been loaded
			if (popupWindow != null) {
				popupWindow.showAsDropDown(findViewById(R.id.titlebar), 0, 0);
			}
			break;
		case R.id.teacher_explain: //老师解答
			// Opens the teacher-answer screen for the same topic under the extra key "topicid".
			Intent intent = new Intent(mContext,TeacherExplainActivity.class);
			Bundle b = new Bundle();
			b.putString("topicid", tId);
			intent.putExtras(b);
			startActivity(intent);
			
			break;
		}
	}
	public List<MyAnswerData> answerInfoList;
	private void requestSpecialTrainPracticeDetail(String tid){
		// Both callbacks cancel the dialog, so it stays up until the request ends, whether it
		// succeeds or fails.
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(this, getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();  
		KJHttp kjh = new KJHttp(config); 
		kjh.cleanCache(); 
		HttpParams params = new HttpParams(); 
		params.put("topicId", tid);
		params.put("userId",user.UserId);
		params.put("full", 1);
		kjh.post(Config.HttpUrl+"/topic/info", params,new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				Gson gson = new Gson();
			    TopicSquareDetailRetData retData = new TopicSquareDetailRetData();
				retData = gson.fromJson(t, TopicSquareDetailRetData.class);
				
				// Keeps type-4 nodes in their original order, so page i shows the i-th such node.
				// For content node types [1, 4, 2, 4], the second and fourth nodes become pages 0
				// and 1.
				for (int i = 0; i < retData.getTopic_info().getContent().size(); i++) {
					if (retData.getTopic_info().getContent().get(i).getNodeType()==4) {
						questionList.add(retData.getTopic_info().getContent().get(i));
					}
				}
				
				totalCount  = questionList.size();
				retData.getTopic_info().getAnswerCount();

				// Builds the share popup for topic tid, with the user's nickname in the message.
				popupWindow = new OneKeySharePopupWindow(2,TeacherSpecialTrainPracticeDetailActivity.this, 6, "", user.NickName+"分享了一道试题!", tid);
				
				topicDesc = retData.getTopic_info().getDesicription();
				
				mQuestionPagerAdapter = new QuestionTeacherRemarkPagerAdapter(TeacherSpecialTrainPracticeDetailActivity.this,questionList,tId);
				viewpager.setAdapter(mQuestionPagerAdapter);
				// Shows page 0 first; pagerChangedDefault then moves to the intent's page now that
				// pages exist, and the page-change listener updates index and the buttons.
				viewpager.setCurrentItem(0);
				
				pagerChangedDefault();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.cancel();
			}
		});
	}
	             
	OneKeySharePopupWindow  popupWindow ;
	/**
	 * Last page reported by onPageSelected. The previous/next buttons step from this value, not
	 * from position.
	 */
	int index;
	private void dealViewPageChangeListener() {
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				index = arg0;
				pagerChanged(index);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// Request code 1 with RESULT_OK adds the adapter's picture path. Paths are
				// added only while Bimp.drr holds fewer than 4.
				if (Bimp.drr.size() < 4&& resultCode == RESULT_OK) {
					Bimp.drr.add(mQuestionPagerAdapter.getPath());
				}
				break;
		}
	}
	
	/**
	 * Sets the title to 练习 plus the one-based page number, and greys the button that can go no
	 * further: page 0 greys the previous button, and the last page greys the next button. With a
	 * single page only the first branch runs, so the next button stays normal. Example: page 2 of
	 * 5 gets 练习3 with both buttons normal.
	 */
	private void pagerChanged(int position){
		int answerIndex = position+1;
		titlebar_text_title.setText("练习"+ answerIndex);
		if (position == 0) {
			last_button.setTextColor(getResources().getColor(R.color.t_butbg));
			next_button.setTextColor(getResources().getColor(R.color.color_text_normal));
		} else if (position == questionList.size() - 1) {
			next_button.setTextColor(getResources().getColor(R.color.t_butbg));
			last_button.setTextColor(getResources().getColor(R.color.color_text_normal));
		} else {
			last_button.setTextColor(getResources().getColor(R.color.color_text_normal));
			next_button.setTextColor(getResources().getColor(R.color.color_text_normal));
		}
	}
	/**
	 * Applies the intent's position once the adapter is set. For position 3 the title becomes 练习4
	 * and the pager is asked for item 3; answerIndex - 1 is position again.
	 */
	private void pagerChangedDefault() {
		int answerIndex = position + 1;
		titlebar_text_title.setText("练习" + answerIndex);
		viewpager.setCurrentItem(answerIndex-1);
	}
	
}
