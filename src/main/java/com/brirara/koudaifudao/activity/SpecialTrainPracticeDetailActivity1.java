/*
 * Displays the practice questions of one topic in a pager and lets the user move between them.
 * initWidget loads the single stored user and reads the "position" and "topicId" extras, then
 * posts to /topic/info. From the reply it keeps the nodeType 4 items as questions, preferring a
 * copy cached on external storage. The question adapter receives mHandler, and message 1 either
 * advances one page or, on the last page, opens AnswerSheetActivity. A broadcast with what=1
 * reloads the topic into the already-done adapter together with the user's answers. The field
 * index mirrors the selected page and drives navigation, the share id and the per-page image
 * lists.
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
import com.brirara.koudaifudao.adapter.QuestionPagerAdapter1;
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

public class SpecialTrainPracticeDetailActivity1 extends
		BaseActivity {

	/**
	 * Assigned in setRootView with findViewById rather than through BindView, so it exists as soon
	 * as the layout is inflated.
	 */
	NoScrollViewPager viewpager;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
@BindView(id = R.id.sy_img ,click = true)
ImageView sy_img;
@BindView(id = R.id.xy_img ,click = true)
ImageView xy_img;
@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(click = true, id = R.id.titlebar_img_menu_text)
	TextView titlebar_img_menu_text;
	@BindView(click = true, id = R.id.shareTest)
	ImageView shareTest;
	
	
	private KJDB db;
	private UserInfo user;
	/**
	 * Static and given a new list in initWidget, so any other class reads the list of the most
	 * recently created instance; requestSpecialTrainPracticeDetail fills it and
	 * requestAlreadySpecialTrainPracticeDetail fills the list below.
	 */
	public static List<TopicSquareContent> questionList;
	public static List<TopicSquareContent> alreadyquestionList;
	public List<MyAnswerData> answerInfoList;
	/**
	 * Copied from the "topicId" extra and handed on to AnswerSheetActivity under the same key.
	 */
	public static String tId;
	/**
	 * Set to 0 for each nodeType 4 item when studyStautes is 1; otherwise set to 1 when a nodeType
	 * 5 item ends the loading loop.
	 */
	public static int vipFlag;
	WebViewClient wvc;
	public AlreadyDonePagerAdapter1 mAlreadyQuestionPagerAdapter;
	public QuestionPagerAdapter1 mQuestionPagerAdapter;

	private Drawable arrow_left_unable, arrow_left_disabled, arrow_right_unable,
			arrow_right_disabled;

	/**
	 * Size of whichever list was loaded last; it bounds xy_img navigation and the handler's
	 * last-page check.
	 */
	private int totalCount;
	/**
	 * Starting page from the extras, moved by the arrow and button clicks; pagerChangedDefault
	 * uses it to restore the title and page after an adapter is set.
	 */
	private int position;
	private String qid;
	private String topicDesc = "";

	OneKeySharePopupWindow popupWindow;
	@BindView(click = true, id = R.id.last_button)
	Button last_button;
	@BindView(click = true, id = R.id.next_button)
	Button next_button;
	/**
	 * One list of image paths per question, matched to pages by index; the load creates one empty
	 * list per question.
	 */
	ArrayList<ArrayList<String>> bmpList = new ArrayList<ArrayList<String>>();
	private Context mContext;
	
	/**
	 * Message 1 comes from the question adapter: with totalCount 5 and index 4 it opens the answer
	 * sheet for tId, and with index 2 it moves to page 3.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				System.out.println(totalCount);
				if (index + 1 == totalCount) {
					Intent intent = new Intent(
							SpecialTrainPracticeDetailActivity1.this,
							AnswerSheetActivity.class);
					Bundle bundle = new Bundle();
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
	/**
	 * Page last reported by onPageSelected; it stays 0 until a page is selected.
	 */
	int index;
	
	/**
	 * Listens for "com.brirara.koudaifudao.commit.change"; what=1 reloads the same topic and
	 * switches the pager to the already-done view.
	 */
	private BroadcastReceiver commitAnswerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int what = intent.getExtras().getInt("what");
			switch (what) {
			case 1:
				requestAlreadySpecialTrainPracticeDetail(getIntent().getExtras()
						.getString("topicId"));
				break;
			}

		}
	};
	
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.specialpractice_detail);
		viewpager=(NoScrollViewPager) findViewById(R.id.viewpager);
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	@Override
	protected void onResume() {
		super.onResume();

	}

	// Reads a question cached on external storage under the user's directory
	private TopicSquareContent unSerialize(String path, String fileName) {
		// Stays null when the file is missing, lies outside the user directory, or cannot be read;
		// the path is external storage/path/UserId/fileName.
		TopicSquareContent asq = null;
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File dir = new File(filePath + "/" + path + "/" + user.UserId);
		File file = new File(filePath + "/" + path + "/" + user.UserId + "/"
				+ fileName);
		// A fileName containing "../" can resolve outside the user's directory, and isInsideDir
		// rejects that case.
		if (file.exists() && isInsideDir(dir, file)) {
			FileInputStream fs = null;
			try {
				fs = new FileInputStream(file);
				// resolveClass lets the stream build only classes that isExpectedClass accepts,
				// and every proxy class is refused.
				ObjectInputStream in = new ObjectInputStream(fs) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						if (!isExpectedClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(),
									"unexpected class");
						}
						return super.resolveClass(desc);
					}

					@Override
					protected Class<?> resolveProxyClass(String[] interfaces)
							throws IOException, ClassNotFoundException {
						throw new InvalidClassException("proxy",
								"unexpected class");
					}
				};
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

	/**
	 * Canonical paths resolve ".." and symbolic links. The added separator stops "/x/12" from
	 * matching a file under "/x/123". An IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Leading "[" marks array names: a primitive array such as "[I" leaves one character and
	 * passes, while "[Ljava.lang.String;" is reduced to "java.lang.String" before the package
	 * test.
	 */
	private static boolean isExpectedClass(String name) {
		String n = name;
		boolean array = n.startsWith("[");
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (array) {
			if (n.length() == 1) {
				return true;
			}
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			}
		}
		String beanName = TopicSquareContent.class.getName();
		// The prefix keeps the trailing dot (for example "com.brirara.koudaifudao.bean."), so only
		// that exact package and its subpackages match.
		String beanPackage = beanName.substring(0, beanName.lastIndexOf('.') + 1);
		return n.startsWith(beanPackage) || n.startsWith("java.lang.")
				|| n.startsWith("java.util.");
	}
	
	
	@SuppressLint({ "SetJavaScriptEnabled" })
	@Override
	public void initWidget() {
		super.initWidget();
		db = SingletonDB.getInstance().db;
		// Requires at least one stored UserInfo row; the first row is taken as the current user.
		user = db.findAll(UserInfo.class).get(0);
		titlebar_img_back.setOnClickListener(this);
		shareTest.setOnClickListener(this);
		sy_img.setOnClickListener(this);
		xy_img.setOnClickListener(this);
		mContext = this;
		questionList = new ArrayList<TopicSquareContent>();
		alreadyquestionList = new ArrayList<TopicSquareContent>();
		answerInfoList = new ArrayList<MyAnswerData>();

		// No adapter is set yet at this point, so pagerChangedDefault applies the position again
		// once loading succeeds.
		position = getIntent().getExtras().getInt("position");
		viewpager.setCurrentItem(position);
		tId = getIntent().getExtras().getString("topicId");

		// Attached before loading so that every later page selection updates index, qid and the
		// buttons.
		dealViewPageChangeListener();
		
		// Only positions 0 to 9 get a title here; for any position, pagerChangedDefault later sets
		// "练习" plus position+1.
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

		arrow_left_unable = mContext.getResources().getDrawable(
				R.drawable.task_arrow_left_normal);
		arrow_left_disabled = mContext.getResources().getDrawable(
				R.drawable.task_arrow_left_pressed);

		arrow_right_unable = mContext.getResources().getDrawable(
				R.drawable.task_arrow_normal);
		arrow_right_disabled = mContext.getResources().getDrawable(
				R.drawable.task_arrow_pressed);

		

		// Each drawable gets bounds equal to its minimum width and height.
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

		
		
		

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter mintentFilter = new IntentFilter();
		mintentFilter.addAction("com.brirara.koudaifudao.commit.change");
		registerReceiver(commitAnswerReceiver, mintentFilter);

		// Started last because the callback uses user, the lists and the page listener set up
		// above.
		requestSpecialTrainPracticeDetail(getIntent().getExtras().getString(
				"topicId"));
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;

		case R.id.titlebar_img_menu_text:
			boolean isdone = true;
			// With an empty beanList nothing opens. Otherwise the first bean sets isdone, the
			// answer sheet opens with tId, this activity finishes, and the inner break leaves the
			// loop.
			for (int i = 0; i < QuestionPagerAdapter.beanList.size(); i++) {
				if (QuestionPagerAdapter.beanList.get(i).getIsClick() != 1) {
					isdone = false;
					
					Intent intent = new Intent(
							SpecialTrainPracticeDetailActivity1.this,
							AnswerSheetActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("topicId", tId);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
				if(isdone){
					Intent intent = new Intent(
							SpecialTrainPracticeDetailActivity1.this,
							AnswerSheetActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("topicId", tId);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
				break;
			}
			
			break;

		case R.id.shareTest:
			// popupWindow is null until the first load succeeds, so earlier taps do nothing.
			if (popupWindow != null) {
				popupWindow.showAsDropDown(
						findViewById(R.id.titlebar),
						0, 0);
			}

			break;
		case R.id.sy_img:
			// sy_img and xy_img keep the page within 0 to totalCount-1 and make position the new
			// page.
			if (index > 0) {
				viewpager.setCurrentItem(index - 1);
				position = index - 1;
			}
			
			break;
		case R.id.last_button:
			// On the first page the back button only changes its colour; otherwise it moves back
			// one page and lowers position.
			if (viewpager.getCurrentItem() == 0) {
				last_button.setTextColor(getResources().getColor(
						R.color.t_butbg));
			} else {
				next_button.setTextColor(getResources().getColor(
						R.color.color_text_normal));
				last_button.setTextColor(getResources().getColor(
						R.color.color_text_normal));
				viewpager.setCurrentItem(index - 1);
				position=position-1;

			}
			break;
		case R.id.next_button:
			// Checks the last page against questionList.size(), not totalCount.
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
		// Unregistered before super.onDestroy so the receiver cannot run for a destroyed activity.
		unregisterReceiver(commitAnswerReceiver);
		super.onDestroy();

	}
	/**
	 * Uses the same endpoint and parameters as the first load, but builds AlreadyDonePagerAdapter1
	 * from the nodeType 4 items and every myAnswer entry.
	 */
	private void requestAlreadySpecialTrainPracticeDetail(String tid) {
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(SpecialTrainPracticeDetailActivity1.this, getResources()
						.getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		// Clears the KJHttp cache before posting, so the reply reflects answers just committed.
		kjh.cleanCache();

		HttpParams params = new HttpParams();
		params.put("topicId", tid);
		params.put("userId", user.UserId);
		params.put("full", 1);
		kjh.post(Config.HttpUrl + "/topic/info", params, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				progressDialog.cancel();
				Gson gson = new Gson();
				TopicSquareDetailRetData data = new TopicSquareDetailRetData();
				data = gson.fromJson(result, TopicSquareDetailRetData.class);

               
				

				// Both lists are cleared first, so repeated broadcasts do not stack duplicate
				// pages or answers.
				alreadyquestionList.clear();
				answerInfoList.clear();
				for (int i = 0; i < data.getTopic_info().getContent().size(); i++) {
					if (data.getTopic_info().getContent().get(i).getNodeType() == 4) {
						alreadyquestionList.add(data.getTopic_info()
								.getContent().get(i));
					}
				}
				for (int m = 0; m < data.getMyAnswer().size(); m++) {
					answerInfoList.add(data.getMyAnswer().get(m));
				}

				// totalCount now follows the already-done list, so navigation limits change with
				// it.
				totalCount = alreadyquestionList.size();
				mAlreadyQuestionPagerAdapter = new AlreadyDonePagerAdapter1(SpecialTrainPracticeDetailActivity1.this,
						alreadyquestionList, answerInfoList);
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

	private void requestSpecialTrainPracticeDetail(String tid) {
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(SpecialTrainPracticeDetailActivity1.this, getResources()
						.getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();

		HttpParams params = new HttpParams();
		params.put("topicId", tid);
		params.put("userId", user.UserId);
		params.put("full", 1);
		kjh.post(Config.HttpUrl + "/topic/info", params, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				progressDialog.cancel();
				Gson gson = new Gson();
				TopicSquareDetailRetData data = new TopicSquareDetailRetData();
				data = gson.fromJson(result, TopicSquareDetailRetData.class);

                
				// The studyStautes == 1 branch takes every nodeType 4 item. The other branch stops
				// at the first nodeType 5 item, so types 4,4,5,4 give two questions and vipFlag 1.
				for (int i = 0; i < data.getTopic_info().getContent().size(); i++) {
					if (SpecialTrainSpeakListActivity.studyStautes == 1) {
						if (data.getTopic_info().getContent().get(i)
								.getNodeType() == 4) {
							vipFlag = 0;
							// The cache file is questionId + ".text" under "brirara"; the cached
							// object replaces the server item when it can be read.
							TopicSquareContent tt = unSerialize(
									"brirara",
									data.getTopic_info().getContent().get(i)
											.getQuestionId()
											+ ".text");
							if (tt != null) {
								questionList.add(tt);
							} else {
								questionList.add(data.getTopic_info()
										.getContent().get(i));
							}
						}
					} else {
						if (data.getTopic_info().getContent().get(i)
								.getNodeType() == 5) {
							vipFlag = 1;
							break;
						} else {
							if (data.getTopic_info().getContent().get(i)
									.getNodeType() == 4) {
								TopicSquareContent tt = unSerialize(
										"brirara",
										data.getTopic_info().getContent().get(i)
												.getQuestionId()
												+ ".text");
								if (tt != null) {
									questionList.add(tt);
								} else {
									questionList.add(data.getTopic_info()
											.getContent().get(i));
								}
							}
						}
					}
				}

				
				// questionList is not cleared here, because initWidget supplies a fresh list and
				// calls this method once.
				totalCount = questionList.size();
				data.getTopic_info().getAnswerCount();

				// An empty list for every question keeps bmpList.get(index) valid on any page in
				// onActivityResult.
				for (int i = 0; i < totalCount; i++) {
					ArrayList<String> path = new ArrayList<String>();
					bmpList.add(path);
				}

				// On a first load index is still 0 unless a page was already selected, so this
				// normally takes the first question's id.
				if (index < questionList.size()) {
					qid = questionList.get(index).getQuestionId();
				}

			 // Receives qid's value at load time; later page changes reassign the field, not the
			 // String already passed in.
			 popupWindow =new  OneKeySharePopupWindow(2, SpecialTrainPracticeDetailActivity1.this, 6, "",user.NickName + "分享了一道试题!",qid);
				mQuestionPagerAdapter = new QuestionPagerAdapter1(SpecialTrainPracticeDetailActivity1.this,
						questionList, 5, bmpList);
				// Gives the adapter the handler that sends message 1 to advance pages.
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

	private void dealViewPageChangeListener() {
		// Each selection updates index, the adapter's index and qid, then recolours the buttons
		// through pagerChanged.
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				Log.e("onPageSelected", "onPageSelected");
				index = arg0;
				if (mQuestionPagerAdapter != null) {
					mQuestionPagerAdapter.setIndex(index);
				}

				if (index < questionList.size()) {
					qid = questionList.get(index).getQuestionId();
				}

				pagerChanged(index);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 1 appends the adapter's latest image path to the current page's list, and only
		// when the camera returned RESULT_OK. Request 2 replaces that list with the Bimp.drr
		// selection, and only when the selection is non-empty.
		case 1:
			if (resultCode != RESULT_OK)
				break;
			if (bmpList.get(index).equals(""))
				bmpList.get(index).set(0, mQuestionPagerAdapter.getPath());
			else {
				bmpList.get(index).add(mQuestionPagerAdapter.getPath());
			}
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

	/**
	 * Titles the page "练习" plus position+1, so page 0 shows "练习1". The first page dims last_button
	 * and the last page dims next_button. With a single question the first-page case applies.
	 */
	public void pagerChanged(int position) {
		mQuestionPagerAdapter.setIsSave(true);
		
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
		// Clears the shared picker selection so images chosen on one page are not read for another
		// by onActivityResult request 2.
		if (Bimp.drr.size() > 0) {
			Bimp.drr.clear();
		}

	}

	/**
	 * Works from the position field rather than index, restoring the page the activity was opened
	 * on or last moved to by a click.
	 */
	private void pagerChangedDefault() {

		int answerIndex = position + 1;
		titlebar_text_title.setText("练习" + answerIndex);
		viewpager.setCurrentItem(answerIndex - 1);
		if (index < questionList.size()) {
			qid = questionList.get(index).getQuestionId();
		}
	}

}
