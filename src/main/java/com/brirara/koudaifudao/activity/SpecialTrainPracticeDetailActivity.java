/*
 * Shows one practice topic's questions as pages of a non-swipeable pager, then switches to a
 * review of the user's submitted answers. initWidget reads the start page and topic id from the
 * intent, registers a commit broadcast receiver and posts /topic/info; the response fills the
 * static questionList, preferring answers saved on external storage, and installs a
 * QuestionPagerAdapter. Page selection keeps index, qid, the title and the button colours in step,
 * and a handler message from the adapter moves to the next question or opens the answer sheet. A
 * broadcast with what=1 sets answerSheetFlag and reloads the topic into an
 * AlreadyDonePagerAdapter1 built from the server's stored answers.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.AlreadyDonePagerAdapter1;
import com.brirara.koudaifudao.adapter.QuestionPagerAdapter;
import com.brirara.koudaifudao.bean.MyAnswerData;
import com.brirara.koudaifudao.bean.NoScrollViewPager;
import com.brirara.koudaifudao.bean.TopicSquareContent;
import com.brirara.koudaifudao.bean.TopicSquareDetailRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.OneKeySharePopupWindow;
import com.brirara.koudaifudao.utils.Bimp;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class SpecialTrainPracticeDetailActivity extends BaseActivity{

	/**
	 * Static lists are recreated in each initWidget, so they only hold data for the most recently
	 * created instance of this screen.
	 */
	public static List<TopicSquareContent> questionList;
	public static List<TopicSquareContent> alreadyquestionList;
	/**
	 * Filled by the reload after a commit broadcast and passed, together with alreadyquestionList,
	 * to the review adapter.
	 */
	public static List<MyAnswerData> answerInfoList;
	@BindView (id = R.id.titlebar_text_title)
	TextView titlebar_text_title;// 标题
	@BindView(click = true,id = R.id.titlebar_img_menu_text)
	TextView titlebar_img_menu_text;//答题卡标签
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;// 返回键
	@BindView(click = true, id = R.id.xy_img)
	ImageView xy_img;// 下一张
	@BindView(click = true, id = R.id.sy_img)
	ImageView sy_img;// 上一张
	@BindView(click = true, id = R.id.shareTest)
	ImageView shareTest;

	@BindView(click = true,id = R.id.last_button)
	Button last_button;//上一题
	@BindView(click = true,id = R.id.next_button)
	Button next_button;//下一题
	
	private Context mContext;
	/**
	 * Page to open, taken from the intent's "position" extra; the arrow buttons and the
	 * previous/next buttons keep it in step with the current page.
	 */
	private int position;
	private String topicDesc = "";
	public static String tId;
	/**
	 * Number of pages in the adapter that was installed last; the next arrow and the handler's
	 * last-page check compare index against it.
	 */
	private int totalCount;
	private KJDB db;
	private UserInfo user;

	private Drawable arrow_left_unable;
	private Drawable arrow_left_disabled;
	private Drawable arrow_right_unable;
	private Drawable arrow_right_disabled;
	public static int vipFlag;
	/**
	 * Stays 0 until a commit broadcast with what=1 sets it to 1, which makes the answer-sheet
	 * label open the review sheet.
	 */
	int answerSheetFlag;
	
	public QuestionPagerAdapter mQuestionPagerAdapter;
	public AlreadyDonePagerAdapter1 mAlreadyQuestionPagerAdapter;
	
	NoScrollViewPager viewpager;

	WebViewClient wvc;
	/**
	 * One list of image paths per question, built with the same index as the pager pages.
	 */
	ArrayList<ArrayList<String>> bmpList = new ArrayList<ArrayList<String>>();
	
	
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

	/**
	 * Reads a question saved as a serialized object from <external
	 * storage>/<path>/<UserId>/<fileName>; for example, path "brirara" and fileName "42.text" read
	 * brirara/<UserId>/42.text. It returns null when the file is missing, when reading fails, or
	 * when the stream names a class other than TopicSquareContent. It needs user to be loaded
	 * first.
	 */
	private TopicSquareContent unSerialize(String path, String fileName) {
		TopicSquareContent asq = null;
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + "/" + path + "/"+user.UserId+"/"
				+ fileName);
		if (file.exists()) {
			FileInputStream fs = null;
			ObjectInputStream in;
			asq = null;
			try {
				fs = new FileInputStream(file);
				in = new ObjectInputStream(fs) {
					// The file lies in shared storage: only the saved answer's own class is read from it.
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						if (!TopicSquareContent.class.getName().equals(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "unexpected class");
						}
						return super.resolveClass(desc);
					}
				};
				// The stream is closed here on success; the finally block closes the underlying
				// file stream on every path, including failures.
				asq = (TopicSquareContent) in.readObject();
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return asq;
	}

	@SuppressLint("SetJavaScriptEnabled") public void initWidget() {
		super.initWidget();
		db = SingletonDB.getInstance().db;
		// Takes the first stored UserInfo row, so at least one user must already be saved in the
		// database.
		user = db.findAll(UserInfo.class).get(0);
		this.titlebar_img_back.setOnClickListener(this);
		this.shareTest.setOnClickListener(this);
		this.sy_img.setOnClickListener(this);
		this.xy_img.setOnClickListener(this);

		mContext = this;
		// The shared lists are emptied before the request so that results from an earlier instance
		// are not shown.
		questionList = new ArrayList<TopicSquareContent>();
		alreadyquestionList = new ArrayList<TopicSquareContent>();
		answerInfoList = new ArrayList<MyAnswerData>();
		position = getIntent().getExtras().getInt("position");
		viewpager.setCurrentItem(position);
		tId = getIntent().getExtras().getString("topicId");
		dealViewPageChangeListener();
		
		// Positions 0 to 9 map to "练习1" through "练习10"; for any other position the title stays
		// unset until pagerChangedDefault writes "练习" plus position+1.
		if(position == 0){
			titlebar_text_title.setText("练习1");
		}else if(position == 1){
			titlebar_text_title.setText("练习2");
		}else if(position == 2){
			titlebar_text_title.setText("练习3");
		}else if(position == 3){
			titlebar_text_title.setText("练习4");
		}else if(position == 4){
			titlebar_text_title.setText("练习5");
		}else if(position == 5){
			titlebar_text_title.setText("练习6");
		}
		else if(position == 6){
			titlebar_text_title.setText("练习7");
		}else if(position == 7){
			titlebar_text_title.setText("练习8");
		}
		else if(position == 8){
			titlebar_text_title.setText("练习9");
		}
		else if(position == 9){
			titlebar_text_title.setText("练习10");
		}
		this.titlebar_img_back.setImageResource(R.drawable.back1);
		titlebar_img_menu_text.setVisibility(View.VISIBLE);
		titlebar_img_menu_text.setText("答题卡");
		arrow_left_unable = mContext.getResources().getDrawable(R.drawable.task_arrow_left_normal);
		arrow_left_disabled = mContext.getResources().getDrawable(R.drawable.task_arrow_left_pressed);
		arrow_right_unable = mContext.getResources().getDrawable(R.drawable.task_arrow_normal);
		arrow_right_disabled = mContext.getResources().getDrawable(R.drawable.task_arrow_pressed);
		
		// A drawable that has no bounds is drawn with zero size, so each arrow gets bounds equal
		// to its minimum width and height.
		arrow_left_unable.setBounds(0, 0, arrow_left_unable.getMinimumWidth(),
				arrow_left_unable.getMinimumHeight());
		arrow_left_disabled.setBounds(0, 0,
				arrow_left_disabled.getMinimumWidth(),
				arrow_left_disabled.getMinimumHeight());
		arrow_right_unable.setBounds(0, 0, arrow_right_unable.getMinimumWidth(),
				arrow_right_unable.getMinimumHeight());
		arrow_right_disabled.setBounds(0, 0,
				arrow_right_disabled.getMinimumWidth(),
				arrow_right_disabled.getMinimumHeight());
		
		IntentFilter mintentFilter = new IntentFilter();
		mintentFilter.addAction("com.brirara.koudaifudao.commit.change");
		// The receiver is registered before the request is sent and is unregistered in onDestroy.
		registerReceiver(commitAnswerReceiver, mintentFilter);
		
		requestSpecialTrainPracticeDetail(getIntent().getExtras().getString("topicId"));
	}

	OneKeySharePopupWindow popupWindow;

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.titlebar_img_back:
				
				this.finish();
				
				break;
			case R.id.titlebar_img_menu_text:
				// After a commit broadcast, the label opens the review sheet. Otherwise it looks
				// at the adapter's beans: both branches act on the first bean, opening
				// AnswerSheetActivity for tId and closing this screen. An empty bean list opens
				// nothing.
				if(answerSheetFlag == 1){
					Intent intent = new Intent(this,AlreadyDoneAnswerSheetActivity1.class);
					Bundle bundle = new Bundle();
					bundle.putString("topicId", tId);
					intent.putExtras(bundle);
					startActivity(intent);
	
				}else{
					boolean isdone = true;
					for(int i=0; i<QuestionPagerAdapter.beanList.size(); i++){
						if(QuestionPagerAdapter.beanList.get(i).getIsClick() != 1){
							isdone = false;
							Intent answerintent = new Intent(this,AnswerSheetActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("topicId", tId);
							answerintent.putExtras(bundle);
							startActivity(answerintent);
							this.finish();
							break;
						}
						if(isdone){
							Intent intent = new Intent(this,AnswerSheetActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("topicId", tId);
							intent.putExtras(bundle);
							startActivity(intent);
							this.finish();
							break;
						}
					}
				}
				
			break;
				
			
		case R.id.shareTest:
			// A new popup is built only when one already exists, and it carries the current qid.
			// The first popup is created when the question request succeeds.
			if (popupWindow != null) {
				popupWindow = new OneKeySharePopupWindow(2, this, 6, "",
						user.NickName + "分享了一道试题!", qid);
				popupWindow.showAsDropDown(findViewById(R.id.titlebar), 0, 0);
			}
			break;
		case R.id.sy_img:
			// The previous and next arrows are limited by index and totalCount, so nothing happens
			// on the first or last page.
			if (index > 0) {
				viewpager.setCurrentItem(index - 1);
				position = index - 1;
			}
			break;
		
		case R.id.last_button:// 上一题
			// On the first page, previous only changes its text colour; on any other page it moves
			// back one page and decrements position.
			if(viewpager.getCurrentItem() == 0){
				last_button.setTextColor(getResources().getColor(R.color.t_butbg));
			}else{
				next_button.setTextColor(getResources().getColor(R.color.color_text_normal));
				last_button.setTextColor(getResources().getColor(R.color.color_text_normal));
				viewpager.setCurrentItem(index - 1);
				position--;
			}
				
			break;
		case R.id.next_button:// 下一题
			// On the last question, next only changes colours; on any other page it moves forward
			// one page and increments position.
			if(viewpager.getCurrentItem() == questionList.size()-1){
				next_button.setTextColor(getResources().getColor(R.color.t_butbg));
				last_button.setTextColor(getResources().getColor(R.color.color_text_normal));
			}else{

				viewpager.setCurrentItem(index + 1);
				position++;
				next_button.setTextColor(getResources().getColor(R.color.color_text_normal));
			}
			

			break;
		
		case R.id.xy_img:
			if (index < totalCount - 1) {
				viewpager.setCurrentItem(index + 1);
				position = index + 1;
			}
			break;
			
		}
		
		
	}

	@Override
	protected void onRestart() {
		
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in initWidget.
		unregisterReceiver(commitAnswerReceiver);
		super.onDestroy();
	}
	
	/**
	 * Loads the same topic again after an answer is committed. It appends every node with type 4
	 * and every stored answer to the shared lists, then replaces the pager's adapter with the
	 * review adapter. mQuestionPagerAdapter is left as it was.
	 */
	private void requestAlreadySpecialTrainPracticeDetail(String tid) {

		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(
						SpecialTrainPracticeDetailActivity.this,
						getResources().getString(
								R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("topicId", tid);
		params.put("userId", user.UserId);
		params.put("full", 1);
		kjh.post(Config.HttpUrl + "/topic/info", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						progressDialog.cancel();
						Gson gson = new Gson();
						TopicSquareDetailRetData data = new TopicSquareDetailRetData();
						data = gson.fromJson(t,
								TopicSquareDetailRetData.class);
						for(int i=0;i<data.getTopic_info().getContent().size();i++){
							if(data.getTopic_info().getContent().get(i).getNodeType() == 4){
								alreadyquestionList.add(data.getTopic_info().getContent().get(i));
							}
						}
						for(int m=0;m<data.getMyAnswer().size();m++){
							answerInfoList.add(data.getMyAnswer().get(m));
						}
						// totalCount now counts review pages, so the arrows and the handler use
						// the review length.
						totalCount = alreadyquestionList.size();
						mAlreadyQuestionPagerAdapter = new AlreadyDonePagerAdapter1(
								SpecialTrainPracticeDetailActivity.this, alreadyquestionList,answerInfoList);
						viewpager.setAdapter(mAlreadyQuestionPagerAdapter);
						
						pagerChangedDefault();
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						progressDialog.cancel();
					}
				});
	}
	
	/**
	 * Loads the topic and builds the question pages. When studyStautes is 1, every node with type
	 * 4 becomes a page. Otherwise vipFlag is 1 and the scan stops at the first node with type 5;
	 * for example, node types [4,4,5,4] give two pages. Each page uses the copy saved on external
	 * storage when one exists, and the server's node when it does not.
	 */
	private void requestSpecialTrainPracticeDetail(String tid) {

		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(
						SpecialTrainPracticeDetailActivity.this,
						getResources().getString(
								R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("topicId", tid);
		params.put("userId", user.UserId);
		params.put("full", 1);
		kjh.post(Config.HttpUrl + "/topic/info", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						progressDialog.cancel();
						Gson gson = new Gson();
						TopicSquareDetailRetData data = new TopicSquareDetailRetData();
						data = gson.fromJson(t,
								TopicSquareDetailRetData.class);
						for(int i=0;i<data.getTopic_info().getContent().size();i++){
							if(SpecialTrainSpeakListActivity.studyStautes  ==1){
								if (data.getTopic_info().getContent().get(i).getNodeType() == 4) {
									// vipFlag is set only when a node with type 4 is found; if the
									// content has none, the static field keeps its previous value.
									vipFlag=0;
									TopicSquareContent tt = unSerialize("brirara", data.getTopic_info().getContent().get(i).getQuestionId()
											+ ".text");
									if (tt != null)
										questionList.add(tt);
									else
										questionList.add(data.getTopic_info().getContent().get(i));
								}
							}else{
								vipFlag=1;
								if(data.getTopic_info().getContent().get(i).getNodeType() == 5){
									vipFlag=1;
									break;
								}
								if(data.getTopic_info().getContent().get(i).getNodeType() == 4){
									TopicSquareContent tt = unSerialize("brirara", data.getTopic_info().getContent().get(i).getQuestionId()
											+ ".text");
									if (tt != null)
										questionList.add(tt);
									else
										questionList.add(data.getTopic_info().getContent().get(i));
								}
							}
							
						}
						totalCount = questionList.size();

						data.getTopic_info().getAnswerCount();

						// Adds one empty path list per question, so that bmpList.get(index) exists
						// for every page before onActivityResult uses it.
						for (int j = 0; j < totalCount; j++) {

							ArrayList<String> path = new ArrayList<String>();

							bmpList.add(path);

						}

						if (index < questionList.size())
							qid = questionList.get(index).getQuestionId();
						popupWindow = new OneKeySharePopupWindow(
								2,
								SpecialTrainPracticeDetailActivity.this,
								6,
								"",
								user.NickName
										+ "分享了一道试题!", qid);
						// The handler lets the adapter request a move forward through message 1.
						mQuestionPagerAdapter = new QuestionPagerAdapter(
								SpecialTrainPracticeDetailActivity.this, questionList, 5,
								bmpList);
						mQuestionPagerAdapter.setmHandler(mHandler);
						viewpager.setAdapter(mQuestionPagerAdapter);
						topicDesc = data.getTopic_info().getDesicription();
						pagerChangedDefault();
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						progressDialog.cancel();
					}
				});
	}

	private String qid;
	private void dealViewPageChangeListener() {
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Each page change updates index, tells the question adapter about it (which is
			// skipped while that adapter is still null), refreshes the share qid and restyles the
			// buttons through pagerChanged.
			public void onPageSelected(int selected) {
				Log.e("onPageSelected", "onPageSelected");
				index = selected;
				if (mQuestionPagerAdapter != null)// 第一次调用时QuestionPagerAdapter还没有初始化，不能setIndex
					mQuestionPagerAdapter.setIndex(index);
				if (index < questionList.size())
					qid = questionList.get(index).getQuestionId();
				pagerChanged(index);
			}

			public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Request code 1 stores the adapter's new path in the current page's list. Request code 2
	 * replaces that list with Bimp.drr's paths, and only when Bimp.drr has entries. Both codes
	 * then refresh the adapter for index, so mQuestionPagerAdapter must already exist.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode != RESULT_OK)
				break;
			if (bmpList.get(index).equals(""))
				bmpList.get(index).set(0, mQuestionPagerAdapter.getPath());
			else
				bmpList.get(index).add(mQuestionPagerAdapter.getPath());
			mQuestionPagerAdapter.updateImgInfo(bmpList, index);
			break;
		case 2:
			if (Bimp.drr != null && Bimp.drr.size() > 0) {
				bmpList.get(index).clear();
				for (int i = 0; i < Bimp.drr.size(); i++) {
					String path = Bimp.drr.get(i);
					bmpList.get(index).add(path);
				}
			}
			mQuestionPagerAdapter.updateImgInfo(bmpList, index);
			break;
		}
	}

	int index;

	/**
	 * Needs mQuestionPagerAdapter to be set. It titles the page as position+1, shades previous on
	 * the first page and next on the last page, and uses the normal colour otherwise. With a
	 * single question, the first-page branch wins.
	 */
	public void pagerChanged(int position) {
		mQuestionPagerAdapter.setIsSave(true);
		int answerIndex = position + 1;
		titlebar_text_title.setText("练习" + answerIndex);
		if (position == 0) {
			last_button.setTextColor(getResources().getColor(R.color.t_butbg));
			next_button.setTextColor(getResources().getColor(R.color.color_text_normal));
		} else {
			if (position == questionList.size() - 1) {
				next_button.setTextColor(getResources().getColor(R.color.t_butbg));
				last_button.setTextColor(getResources().getColor(R.color.color_text_normal));
			}else {
				last_button.setTextColor(getResources().getColor(R.color.color_text_normal));
				next_button.setTextColor(getResources().getColor(R.color.color_text_normal));
			}
		}
		// Clearing the shared Bimp.drr on each page change means paths picked for one page are not
		// copied into another page's list by a later result with request code 2.
		if (Bimp.drr.size() > 0) {
			Bimp.drr.clear();
		}
	}

	/**
	 * Runs after an adapter is installed and jumps to the start position from the intent. qid is
	 * also set here because selecting the page that is already current does not fire
	 * onPageSelected.
	 */
	private void pagerChangedDefault() {
		int answerIndex = position + 1;
		titlebar_text_title.setText("练习" + answerIndex);
		viewpager.setCurrentItem(answerIndex - 1);
		if (index < questionList.size())
			qid = questionList.get(index).getQuestionId();
	}

	
	/**
	 * Message 1 comes from the question adapter. When index+1 equals totalCount (for example index
	 * 4 of 5) it opens AnswerSheetActivity for tId; otherwise it moves to the next page.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				System.out.println(totalCount);
				if(index + 1 ==totalCount ){

					Intent intent = new Intent(SpecialTrainPracticeDetailActivity.this,
							AnswerSheetActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("topicId", tId);

					intent.putExtras(bundle);
					startActivity(intent);
				}
				else
					viewpager.setCurrentItem(index + 1);

				break;

			default:
				break;
			}

		}
	};

	/**
	 * Only what=1 is handled: it switches the label to the review sheet and reloads the topic
	 * given in this activity's own intent.
	 */
	private BroadcastReceiver commitAnswerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			int what = intent.getExtras().getInt("what");
			switch (what) {
			case 1:
				answerSheetFlag = 1;
				requestAlreadySpecialTrainPracticeDetail(getIntent().getExtras().getString("topicId"));

				break;
			}
		}
	};
}
