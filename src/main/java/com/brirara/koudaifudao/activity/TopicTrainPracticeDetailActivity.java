/*
 * Shows a topic's practice questions one per page in a NoScrollViewPager, and can switch to
 * showing finished questions with the user's answers. initWidget reads the first stored UserInfo
 * and the intent's "position" and "topicId" extras, registers a broadcast receiver and posts to
 * /topic/info. The response fills the static questionList with node-type-4 items, preferring
 * copies saved on external storage, and installs a QuestionPagerAdapter. A broadcast whose "what"
 * extra is 1 sets answerSheetFlag and reloads the same endpoint into AlreadyDonePagerAdapter1. The
 * field index follows the selected page and drives the buttons, mHandler and the per-page image
 * lists in bmpList.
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

/**
 *   专题训练
 */
public class TopicTrainPracticeDetailActivity extends BaseActivity {

	/**
	 * Stays 0 until the commit broadcast sets it to 1; widgetClick then opens
	 * AlreadyDoneAnswerSheetActivity1 instead of AnswerSheetActivity.
	 */
	int answerSheetFlag;
	
	/**
	 * Static so other classes can read the loaded questions; initWidget replaces all three lists
	 * with new empty ones, so a new instance drops earlier data.
	 */
	public static List<TopicSquareContent> questionList;
	public static List<TopicSquareContent> alreadyquestionList;  //已经温习完的题目
	public static List<MyAnswerData> answerInfoList;             //已经温习完的题目对应的作答信息
	private Drawable arrow_left_unable;
	private Drawable arrow_left_disabled;
	private Drawable arrow_right_disabled;
	private Drawable arrow_right_unable;
	/**
	 * Built only after the question request succeeds, so the share click checks it for null first.
	 */
	OneKeySharePopupWindow popupWindow;
	WebViewClient wvc;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(id=R.id.titlebar_img_menu_text,click=true)
	TextView titlebar_img_menu_text;
	@BindView(id=R.id.shareTest,click=true)
	ImageView shareTest;
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView titlebar_img_back;
	@BindView(id = R.id.sy_img,click=true)
	ImageView sy_img;
	@BindView(id = R.id.xy_img,click=true)
	ImageView xy_img;
	@BindView(id=R.id.last_button,click=true)
	Button last_button;
	@BindView(id=R.id.next_button,click=true)
	Button next_button;
	private KJDB db;
	private UserInfo user;
	private Context mContext;
	/**
	 * Set by onPageSelected; the page buttons, mHandler and onActivityResult all act on the page
	 * it names.
	 */
	int index;//记录当前位置
	/**
	 * Starts from the "position" extra and is moved by the page buttons; pagerChangedDefault
	 * selects this page each time a new adapter is installed.
	 */
	private int position;
	private String qid;

	/**
	 * One list of image paths per question, in the same order as questionList; sized in the
	 * question callback and edited in onActivityResult.
	 */
	ArrayList<ArrayList<String>> bmpList = new ArrayList<ArrayList<String>>();
	public QuestionPagerAdapter mQuestionPagerAdapter;
	public AlreadyDonePagerAdapter1 mAlreadyQuestionPagerAdapter;
	public static String tId;
	private String topicDesc = "";
	private int totalCount;
	NoScrollViewPager viewpager;
	/**
	 * Set to 0 when studyStautes is 1 and a type-4 node is read, otherwise 1.
	 */
	public static int vipFlag;
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.specialpractice_detail);
		// The pager is looked up here rather than bound by annotation, and the other methods use
		// this reference.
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
	 * Reads one saved question from <external storage>/<folder>/<UserId>/<name>, e.g. folder
	 * "brirara", user 7, name "Q12.text" gives .../brirara/7/Q12.text. Returns null when the file
	 * is absent or any read fails; the exceptions are only printed.
	 */
	private TopicSquareContent unSerialize(String folder, String name) {
		TopicSquareContent  asq = null;
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + "/" + folder +"/"  + user.UserId + "/" + name);
		if(file.exists()){
			FileInputStream fs = null;
			try {
				fs = new FileInputStream(file);
				ObjectInputStream in = new ObjectInputStream(fs) {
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
				// A rejected class raises InvalidClassException, an IOException, so it also ends
				// as a null result.
				asq = (TopicSquareContent)in.readObject();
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
				// Closing fs here also releases the file when readObject threw before in.close
				// ran.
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
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidget() {
		super.initWidget();
		db = SingletonDB.getInstance().db;
		List<UserInfo> userInfos = db.findAll(UserInfo.class);
		// The first stored user supplies UserId for requests and file paths; get(0) throws if the
		// UserInfo table is empty.
		user = userInfos.get(0);
		titlebar_img_back.setOnClickListener(this);
		shareTest.setOnClickListener(this);
		sy_img.setOnClickListener(this);
		xy_img.setOnClickListener(this);
		mContext = this;
		questionList = new ArrayList<TopicSquareContent>();
		alreadyquestionList = new ArrayList<TopicSquareContent>();
		answerInfoList = new ArrayList<MyAnswerData>();
		// getExtras() must be non-null; a missing "position" reads as 0. No adapter exists yet, so
		// pagerChangedDefault selects this page again after loading.
		position = getIntent().getExtras().getInt("position");
		viewpager.setCurrentItem(position);
		tId = getIntent().getExtras().getString("topicId");
		dealViewPageChangeListener();
		// Only positions 0 to 9 get a title here; pagerChangedDefault later sets "练习" plus
		// position+1 for any value.
		if(position==0){
			titlebar_text_title.setText("练习1");
		}else if(position==1){
			titlebar_text_title.setText("练习2");
		}else if(position==2){
			titlebar_text_title.setText("练习3");
		}else if(position==3){
			titlebar_text_title.setText("练习4");
		}else if(position==4){
			titlebar_text_title.setText("练习5");
		}else if(position==5){
			titlebar_text_title.setText("练习6");
		}else if(position==6){
			titlebar_text_title.setText("练习7");
		}else if(position==7){
			titlebar_text_title.setText("练习8");
		}else if(position==8){
			titlebar_text_title.setText("练习9");
		}else if(position==9){
			titlebar_text_title.setText("练习10");
		}
		

		titlebar_img_back.setImageResource(R.drawable.back1);
		titlebar_img_menu_text.setVisibility(View.VISIBLE);
		titlebar_img_menu_text.setText("答题卡");
		arrow_left_unable = mContext.getResources().getDrawable(R.drawable.task_arrow_left_normal);
		arrow_left_disabled = mContext.getResources().getDrawable(R.drawable.task_arrow_left_pressed);
		arrow_right_unable = mContext.getResources().getDrawable(R.drawable.task_arrow_normal);
		arrow_right_disabled = mContext.getResources().getDrawable(R.drawable.task_arrow_pressed);
		arrow_left_unable.setBounds(0, 0, arrow_left_unable.getMinimumWidth(), arrow_left_unable.getMinimumHeight());
    	arrow_left_disabled.setBounds(0, 0, arrow_left_disabled.getMinimumWidth(), arrow_left_disabled.getMinimumHeight());
    	arrow_right_unable.setBounds(0, 0, arrow_right_unable.getMinimumWidth(), arrow_right_unable.getMinimumHeight());
    	arrow_right_disabled.setBounds(0, 0, arrow_right_disabled.getMinimumWidth(), arrow_right_disabled.getMinimumHeight());
    	
    	// Listens for the commit broadcast; onDestroy unregisters this same receiver.
    	IntentFilter mintentFilter=new IntentFilter();
    	mintentFilter.addAction("com.brirara.koudaifudao.commit.change");
		this.registerReceiver(commitAnswerReceiver,mintentFilter);
        
    	requestSpecialTrainPracticeDetail(getIntent().getExtras().getString("topicId"));
		
	}
	

	
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.titlebar_img_menu_text:
			// With an empty beanList nothing starts. Otherwise the first item already takes one of
			// the two branches, both of which open AnswerSheetActivity and finish this one.
			boolean isdone = true;
			if(answerSheetFlag == 1){
				Intent intent=new Intent(TopicTrainPracticeDetailActivity.this,AlreadyDoneAnswerSheetActivity1.class);
				Bundle bundle=new Bundle();
				bundle.putString("topicId", tId);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				for(int i=0;i<QuestionPagerAdapter.beanList.size();i++){
					if(!(QuestionPagerAdapter.beanList.get(i).getIsClick()==1)){
						isdone = false;
						Intent intent=new Intent(TopicTrainPracticeDetailActivity.this,AnswerSheetActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("topicId", tId);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						break;
					}
					if(isdone){
						Intent intent=new Intent(TopicTrainPracticeDetailActivity.this,AnswerSheetActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("topicId", tId);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						break;
					}
				}

			}
			break;
		case R.id.shareTest:
			if (popupWindow != null) {
				// Does nothing until the question request has created the popup.
				popupWindow.showAsDropDown(findViewById(R.id.titlebar), 0, 0);
			}
			break;
		case R.id.sy_img:
			// ViewPager clamps an out-of-range item to the first or last page, but position is
			// changed without any bound.
			viewpager.setCurrentItem(index-1);
			position--;
			break;
		case R.id.last_button:
			// On the first page this only recolours the button and leaves index and position
			// unchanged.
			if(viewpager.getCurrentItem()==0){
				last_button.setTextColor(getResources().getColor(R.color.t_butbg));
				return;
			}
			next_button.setTextColor(getResources().getColor(R.color.color_text_normal));
			last_button.setTextColor(getResources().getColor(R.color.color_text_normal));
			viewpager.setCurrentItem(index-1);
			position--;
			break;
		case R.id.next_button:
			// On the last page the buttons are only recoloured; otherwise the pager moves one page
			// forward.
			if(viewpager.getCurrentItem()==questionList.size()-1){
				next_button.setTextColor(getResources().getColor(R.color.t_butbg));
				last_button.setTextColor(getResources().getColor(R.color.color_text_normal));
				return;
			}else{
				viewpager.setCurrentItem(index+1);
				position++;
			}
			next_button.setTextColor(getResources().getColor(R.color.color_text_normal));
			break;
		case R.id.xy_img:
			viewpager.setCurrentItem(index+1);
			position++;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initWidget.
		this.unregisterReceiver(commitAnswerReceiver);
		super.onDestroy();
		
	}

	/**
	 * Posts the same parameters to the same endpoint as requestSpecialTrainPracticeDetail. It
	 * keeps every type-4 node whatever the study status, reads no saved copies, also collects the
	 * myAnswer entries, and replaces the pager adapter. mQuestionPagerAdapter still points at the
	 * earlier adapter.
	 */
	private void requestAlreadySpecialTrainPracticeDetail(String tid) {
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(this, getResources().getString(
						R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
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
				TopicSquareDetailRetData data = new TopicSquareDetailRetData();
				data = gson.fromJson(t, TopicSquareDetailRetData.class);
				// Cleared first so a repeated commit broadcast does not append duplicates.
				alreadyquestionList.clear();
				answerInfoList.clear();
				for (int i = 0; i < data.getTopic_info().getContent().size(); i++) {
					if((data.getTopic_info().getContent().get(i).getNodeType()==4)){
						alreadyquestionList.add(data.getTopic_info().getContent().get(i));
					}
				}
				for (int m = 0; m < data.getMyAnswer().size(); m++) {
					answerInfoList.add(data.getMyAnswer().get(m));
				}
				
				// totalCount now counts finished questions, which is what mHandler compares index
				// against.
				totalCount = alreadyquestionList.size();
				mAlreadyQuestionPagerAdapter = new AlreadyDonePagerAdapter1
						(TopicTrainPracticeDetailActivity.this, alreadyquestionList,answerInfoList);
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
	 * Loads the questions to answer, builds the share popup for the current question and installs
	 * QuestionPagerAdapter with mHandler.
	 */
	private void requestSpecialTrainPracticeDetail(String tid) {
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(this, getResources().getString(
						R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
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
				TopicSquareDetailRetData data = new TopicSquareDetailRetData();
				data = gson.fromJson(t, TopicSquareDetailRetData.class);
				// When studyStautes is 1, every type-4 node is loaded. Otherwise the loop stops at
				// the first type-5 node, so node types [4,4,5,4] give three questions on the first
				// path but two on the second.
				for (int i = 0; i < data.getTopic_info().getContent().size(); i++) {
					if(TopicSquareDetailActivity.studyStautes == 1){//VIP用户开通
						if((data.getTopic_info().getContent().get(i).getNodeType()==4)){
							vipFlag=0;
							// A copy saved under brirara/<UserId>/<questionId>.text replaces the
							// server's item whenever it can be read.
							TopicSquareContent tt = unSerialize("brirara", data.getTopic_info().getContent().get(i).getQuestionId()+".text");
							if(tt!=null){
								questionList.add(tt);
							}else{
								questionList.add(data.getTopic_info().getContent().get(i));
							}
						}
					}else{//普通用户
						vipFlag =1;
						if(data.getTopic_info().getContent().get(i).getNodeType()==5){
							vipFlag = 1;
							break;
						}
						if((data.getTopic_info().getContent().get(i).getNodeType()==4)){
							TopicSquareContent tt = unSerialize("brirara", data.getTopic_info().getContent().get(i).getQuestionId()+".text");
							if(tt!=null){
								questionList.add(tt);
							}else{
								questionList.add(data.getTopic_info().getContent().get(i));
							}
						}
					}
				}
				
				totalCount = questionList.size();
				data.getTopic_info().getAnswerCount();
				// One empty path list per question, so bmpList.get(index) exists for every page.
				for (int j = 0; j < totalCount; j++) {
					ArrayList<String> path = new ArrayList<String>();
					bmpList.add(path);
				}
				// Guards the empty case: with no questions qid keeps its previous value.
				if (index < questionList.size()) {
					qid = questionList.get(index).getQuestionId();
				}
				// qid is passed as a value, so later page changes do not change the question this
				// popup shares.
				popupWindow = new OneKeySharePopupWindow(2, TopicTrainPracticeDetailActivity.this,6,"", user.NickName + "分享了一道试题!", qid);
				mQuestionPagerAdapter = new QuestionPagerAdapter(
						TopicTrainPracticeDetailActivity.this, questionList, 6,
						bmpList);
				// The adapter receives mHandler; a message with what 1 moves forward or opens the
				// answer sheet.
				mQuestionPagerAdapter.setmHandler(mHandler);
				viewpager.setAdapter(mQuestionPagerAdapter);
				topicDesc = data.getTopic_info().getDesicription();
				// Runs after the adapter is set so setCurrentItem has pages to select.
				pagerChangedDefault();
			}


			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.cancel();
			}

		});
	}

	private void dealViewPageChangeListener() {
		// Each selection updates index, the adapter's index and qid, then refreshes the title and
		// button colours through pagerChanged.
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				Log.e("onPageSelected", "onPageSelected");
				index = page;
				if (null != mQuestionPagerAdapter) {
					mQuestionPagerAdapter.setIndex(index);
				}
				if (index < questionList.size()) {
					qid = questionList.get(index).getQuestionId();
				}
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
	 * For what 1, on the last page (index+1 equals totalCount) it opens AnswerSheetActivity
	 * without finishing; otherwise it selects the next page. With totalCount 5, index 4 opens the
	 * sheet and index 2 moves to page 3.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				System.out.println(totalCount);
				if ((index + 1) == totalCount) {
					Intent intent=new Intent(TopicTrainPracticeDetailActivity.this,AnswerSheetActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("topicId", tId);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					viewpager.setCurrentItem(index + 1);
				}
				break;
			}
		}
	};
	private BroadcastReceiver commitAnswerReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only what 1 is handled; an intent without extras throws here.
			int what=intent.getExtras().getInt("what");
			
			switch (what) {
			case 1:
				// Set before the request, so the answer-sheet button already opens the
				// finished-answers sheet while data loads.
				answerSheetFlag=1;
				requestAlreadySpecialTrainPracticeDetail(getIntent().getExtras().getString("topicId"));
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A result for request 1 adds mQuestionPagerAdapter.getPath() to the current page's path
		// list and then refreshes that page.
		case 1:
			if (resultCode != RESULT_OK)
				break;
			if (bmpList.get(index).equals("")) {
				bmpList.get(index).set(0,
						mQuestionPagerAdapter.getPath());
			} else {
				bmpList.get(index).add(
						mQuestionPagerAdapter.getPath());
			}
			mQuestionPagerAdapter.updateImgInfo(bmpList, index);
			break;
		case 2:
			// Request 2 replaces the current page's paths with the picked ones in Bimp.drr only
			// when that list is non-empty; the page is refreshed either way.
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
	
	/**
	 * Sets the title to "练习" plus position+1 and colours the end button t_butbg: last_button on
	 * the first page, next_button on the last page. A single-question list takes only the
	 * first-page branch. Emptying Bimp.drr keeps images picked on one page from carrying over to
	 * the next.
	 */
	public void pagerChanged(int position) {//翻页
		mQuestionPagerAdapter.setIsSave(true);
		int answerIndex = position + 1;
		titlebar_text_title.setText("练习" + answerIndex);
		if(position==0){
			last_button.setTextColor(getResources().getColor(R.color.t_butbg));
			next_button.setTextColor(getResources().getColor(R.color.color_text_normal));
		}else if(position ==questionList.size()-1){
			next_button.setTextColor(getResources().getColor(R.color.t_butbg));
			last_button.setTextColor(getResources().getColor(R.color.color_text_normal));
		}else{
			last_button.setTextColor(getResources().getColor(R.color.color_text_normal));
			next_button.setTextColor(getResources().getColor(R.color.color_text_normal));
		}
		if(Bimp.drr.size()>0){
			Bimp.drr.clear();
		}
		
	}
	
	/**
	 * Selects page position once a new adapter is in place and titles it to match; position 2
	 * gives "练习3" and page 2.
	 */
	private void pagerChangedDefault() {
		int answerIndex = position + 1;
		titlebar_text_title.setText("练习" + answerIndex);
		viewpager.setCurrentItem(answerIndex-1);
		// Reads qid from index, which may differ from position until the pager reports the
		// selection.
		if (index < questionList.size()) {
			qid = questionList.get(index).getQuestionId();
		}
	}
}
