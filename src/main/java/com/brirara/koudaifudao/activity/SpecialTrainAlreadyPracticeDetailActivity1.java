/*
 * Shows a finished practice set one question per page, together with the user's earlier answers
 * and the replies received for it. The data comes from two chained POSTs. initWidget reads the
 * start page, topic id and teacher id from the intent extras and starts
 * requestAlreadySpecialTrainPracticeDetail. That request keeps the nodeType 4 items in
 * questionList and the user's answers in answerInfoList, and only on success calls
 * requestReceiptInfo, which builds the share popup and the pager adapter. From then on, page
 * changes flow through the listener into index, qid and pagerChanged, which retitle the screen and
 * recolour the previous/next buttons.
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
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.AlreadyDonePagerAdapter;
import com.brirara.koudaifudao.bean.MyAnswerData;
import com.brirara.koudaifudao.bean.NoScrollViewPager;
import com.brirara.koudaifudao.bean.ReceipRepliesData;
import com.brirara.koudaifudao.bean.ReceiptRetData;
import com.brirara.koudaifudao.bean.TopicSquareContent;
import com.brirara.koudaifudao.bean.TopicSquareDetailRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.OneKeySharePopupWindow;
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

public class SpecialTrainAlreadyPracticeDetailActivity1 extends BaseActivity {
	@BindView(id=R.id.titlebar_text_title) TextView titlebar_text_title;
	@BindView(click=true,id=R.id.titlebar_img_menu_text) TextView titlebar_img_menu_text;
	@BindView(click=true,id=R.id.titlebar_img_back) ImageView titlebar_img_back;
	@BindView(click=true,id=R.id.shareTest) ImageView shareTest;
	NoScrollViewPager viewpager;
	@BindView(click=true,id=R.id.sy_img) ImageView sy_img;
	@BindView(click=true,id=R.id.xy_img) ImageView xy_img;
	@BindView(click=true, id=R.id.last_button)Button last_button;
	@BindView(click=true, id=R.id.next_button)Button next_button;
	private Context mContext;
	/**
	 * Zero-based page used by the title and the arrow images; it starts from the "position" extra
	 * and is moved by the arrow and last/next handlers.
	 */
	private int position;
	/**
	 * Public static, so other classes can read it; set from the "topicId" extra and passed on to
	 * the answer sheet screen.
	 */
	public static String tId;
	public static int teacherId;
	WebViewClient wvc;
	/**
	 * Page last reported by onPageSelected; it stays 0 until the pager reports a selection, and
	 * the last/next buttons step from it.
	 */
	int index;
	private String qid;
	private String topicDesc="";
	OneKeySharePopupWindow popupWindow;
	/**
	 * Holds only content nodes of type 4; its size decides where the next button stops.
	 */
	public static List<TopicSquareContent> questionList = null;
	/**
	 * 展示问题的ViewPager的适配器
	 */
	public AlreadyDonePagerAdapter mQuestionPagerAdapter;

	public static List<MyAnswerData> answerInfoList;
	/**
	 * Set to the number of kept questions once the first request succeeds.
	 */
	private int totalCount;
	private UserInfo user;
	private KJDB db;
	/**
	 * Loaded in initWidget and sized to each drawable's minimum width and height.
	 */
	private Drawable arrow_left_unable,arrow_left_disabled,arrow_right_unable,arrow_right_disabled;
	
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.specialpractice_detail);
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
	@SuppressLint("SetJavaScriptEnabled") @Override
	public void initWidget() {
		super.initWidget();
		db=SingletonDB.getInstance().db;  
		// Uses the first stored UserInfo row, so at least one row must exist or get(0) throws.
		user=db.findAll(UserInfo.class).get(0);
		titlebar_img_back.setOnClickListener(this);
		shareTest.setOnClickListener(this);
		mContext=this;
		// Fresh lists on every initWidget, so a second launch does not append to data left in the
		// static fields.
		questionList = new ArrayList<TopicSquareContent>();
		answerInfoList = new ArrayList<MyAnswerData>();
		// The intent must carry extras, or getExtras() returns null and this call fails.
		position = getIntent().getExtras().getInt("position");
		viewpager.setCurrentItem(position);
		tId = getIntent().getExtras().getString("topicId");
		teacherId = getIntent().getExtras().getInt("tId");
		// Only positions 0 to 9 get a title here, e.g. position 3 gives "练习4"; other values keep
		// the layout title until pagerChanged or pagerChangedDefault sets one.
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
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		titlebar_img_menu_text.setVisibility(View.VISIBLE);
		titlebar_img_menu_text.setOnClickListener(this);
		titlebar_img_menu_text.setText("答题卡");
		// Registered before any adapter exists, so the first page selection after loading already
		// updates index and qid.
		dealViewPageChangeListener();
		next_button.setOnClickListener(this);
		last_button.setOnClickListener(this);
		 sy_img.setOnClickListener(this);
		 xy_img.setOnClickListener(this);
		arrow_left_unable=mContext.getResources().getDrawable(R.drawable.task_arrow_left_normal);
		arrow_left_disabled=mContext.getResources().getDrawable(R.drawable.task_arrow_left_pressed);
		arrow_right_unable=mContext.getResources().getDrawable(R.drawable.task_arrow_normal);
		arrow_right_disabled=mContext.getResources().getDrawable(R.drawable.task_arrow_pressed);
		arrow_left_unable.setBounds(0, 0, arrow_left_unable.getMinimumWidth(), arrow_left_unable.getMinimumHeight());
		arrow_left_disabled.setBounds(0, 0, arrow_left_disabled.getMinimumWidth(), arrow_left_disabled.getMinimumHeight());
		arrow_right_unable.setBounds(0, 0, arrow_right_unable.getMinimumWidth(), arrow_right_unable.getMinimumHeight());
		arrow_right_disabled.setBounds(0, 0, arrow_right_disabled.getMinimumWidth(), arrow_right_disabled.getMinimumHeight());	
		// Starts the request chain; the pager stays without an adapter until both requests
		// succeed.
		requestAlreadySpecialTrainPracticeDetail(getIntent().getExtras().getString("topicId"));
		
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			Intent it=new Intent();
			// Result code 700 tells the launching screen the user came back from this detail view.
			setResult(700, it);			
			finish();
			break;
		case R.id.titlebar_img_menu_text://跳到模拟答题卡界面
			Intent intent = new Intent(this, AlreadyDoneAnswerSheetActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("topicId", tId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.shareTest:
			// the share popup only exists once the answer data has been loaded
			if (popupWindow != null) {
				popupWindow.showAsDropDown(findViewById(R.id.titlebar), 0, 0);
			}
		    break;
		case R.id.sy_img:
			// Steps back from position, then reads the pager's real item back, because ViewPager
			// clamps the target; on page 0 the request for -1 leaves position at 0.
			viewpager.setCurrentItem(position-1);
			position=viewpager.getCurrentItem();
			break;
		case R.id.last_button://向前滑动
			// On the first page only the button's own colour changes and no page move happens.
			if (viewpager.getCurrentItem() == 0) {
				last_button.setTextColor(getResources().getColor(
						R.color.t_butbg));
			} else {
				next_button.setTextColor(getResources().getColor(
								R.color.color_text_normal));
				last_button.setTextColor(getResources().getColor(
						R.color.color_text_normal));
				// The move is computed from index while position is decremented alongside it.
				viewpager.setCurrentItem(index - 1);
				position=position-1;
			}
			break;
		case R.id.next_button://向后滑动
			// With 5 questions the last item is 4; pressing next there only recolours the buttons.
			if (viewpager.getCurrentItem() == questionList.size() - 1) {
				next_button.setTextColor(getResources().getColor(
						R.color.t_butbg));
				last_button.setTextColor(getResources().getColor(
						R.color.color_text_normal));
			} else {
				viewpager.setCurrentItem(index + 1);
				position=position+1;
				next_button.setTextColor(getResources().getColor(
						R.color.color_text_normal));
			}
			break;
		case R.id.xy_img:
			// Mirror of the back arrow: the target is clamped by the pager and read back into
			// position.
			viewpager.setCurrentItem(position+1);
			position=viewpager.getCurrentItem();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	private void requestAlreadySpecialTrainPracticeDetail(final String tid){

		// The dialog covers only the first request and is cancelled on both success and failure.
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(this, getResources().getString(R.string.loading_data));
		progressDialog.show();
		
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		// Clears the HTTP cache so the topic is fetched fresh each time.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("topicId", tid);
		params.put("userId", user.UserId);
		
		params.put("full", 1);
		kjh.post(Config.HttpUrl + "/topic/info", params, new HttpCallBack() {
			@Override  
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				Gson gson = new Gson();
				TopicSquareDetailRetData result = new TopicSquareDetailRetData();
				result = gson.fromJson(t, TopicSquareDetailRetData.class);
				// 只保留节点类型为4的内容作为题目
				for (int i = 0; i < result.getTopic_info()
						.getContent().size(); i++) {
					if(result.getTopic_info()
							.getContent().get(i).getNodeType()==4)
						questionList.add(result.getTopic_info()
								.getContent().get(i));
				}
				// Answers are copied in server order.
				for(int m = 0;m< result
						.getMyAnswer().size();m++){
					answerInfoList.add(result
							.getMyAnswer().get(m));
					
				}
				
				totalCount = questionList.size();
				// 请求回执信息并显示
				requestReceiptInfo(tid);
			
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.cancel();

			}

		});
	
	}
	private void requestReceiptInfo(String tid){
			HttpConfig config = new HttpConfig();
			KJHttp kjh = new KJHttp(config);
			kjh.cleanCache();
			HttpParams params = new HttpParams();
			params.put("topicId", tid);
			params.put("studentId", user.UserId);

			// Reads the same "tId" extra that initWidget stored in teacherId.
			params.put("teacherId", getIntent().getExtras().getInt("tId"));
			kjh.post(Config.HttpUrl + "/topic/answer", params, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Gson gson = new Gson();
					ReceiptRetData result = new ReceiptRetData();
					result = gson.fromJson(t, ReceiptRetData.class);
					// When answerDetails is null, neither the adapter nor the popup is created, so
					// the pager stays empty and the share icon does nothing.
					if (result.getAnswerDetails() != null) {
						for (int h = 0; h < result.getReplies().size(); h++) {
							result.getReplies().get(h).getAnswerId();
						}
						
						// index is still 0 on the first load, so the popup starts with the first
						// question's id.
						qid=questionList.get(index).getQuestionId();
						popupWindow=new OneKeySharePopupWindow(2,
								SpecialTrainAlreadyPracticeDetailActivity1.this, 6, "", user.NickName + "分享了一道试题!", qid);
						
						// The adapter receives the questions, the user's answers and the replies
						// from this response.
						mQuestionPagerAdapter = new AlreadyDonePagerAdapter(SpecialTrainAlreadyPracticeDetailActivity1.this,
								questionList, answerInfoList,
								result.getReplies());
						viewpager.setAdapter(mQuestionPagerAdapter);
						// Resets to page 0 first; pagerChangedDefault then jumps to the page
						// requested by the intent.
						viewpager.setCurrentItem(0);
						pagerChangedDefault();
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
				}
			});
	}
	private void dealViewPageChangeListener() {
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// index and qid are updated before pagerChanged so both match the page now shown.
				index = arg0;
				qid=questionList.get(index).getQuestionId();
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
	/**
	 * Converts the page to a 1-based number. With 5 questions, page 0 gives "练习1" with last
	 * greyed, and page 4 gives "练习5" with next greyed. With a single question the first branch
	 * wins, so only last is greyed.
	 */
	private void pagerChanged(int position) {
		position++;
		titlebar_text_title.setText("练习" + position);
		if (position == 1) {
			last_button.setTextColor(getResources().getColor(
					R.color.t_butbg));
			next_button.setTextColor(getResources().getColor(
					R.color.color_text_normal));

		} else if (position == questionList.size()) {
			next_button.setTextColor(getResources().getColor(
					R.color.t_butbg));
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
	 * Moves to the intent's start page, e.g. position 2 gives title "练习3" and item 2. qid is read
	 * from index, which the listener updates if this jump changes the page.
	 */
	private void pagerChangedDefault() {
		int answerIndex = position + 1;

		titlebar_text_title.setText("练习" + answerIndex);
		viewpager.setCurrentItem(answerIndex-1);
		qid=questionList.get(index).getQuestionId();
	}
}
