/*
 * Shows a paged list of discussion topics for one school stage (primary, junior or senior),
 * fetched from the server's topic square endpoint. initWidget reads the first stored user, picks a
 * starting stage from their role and grade, highlights that stage's button and requests page 1.
 * Tapping a stage button restarts at page 1, and pulling up at the end of the list asks for the
 * next page until totalPages is passed. Every request goes through requestTopicMainData, whose
 * callback sets totalPages, then either swaps in a new adapter (refresh) or hands the page to the
 * current adapter (load-more), and ends the pull gesture. mFlag, pageIndex, isRefresh and
 * totalPages are the shared state linking the listeners to that method.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.TopicMainAdapter;
import com.brirara.koudaifudao.bean.TopicSquareData;
import com.brirara.koudaifudao.bean.TopicSquareRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.SelectSubjectPopupWindow;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.utils.TimeUtil;

import java.util.ArrayList;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 话题广场页面, 按学段(小学/初中/高中)分页展示话题
 */
public class TopicSquareActivity extends BaseActivity{
	
	/**
	 * The annotation binds this view from the layout, and its clicks are handled by the back-arrow
	 * case in widgetClick.
	 */
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView titlebar_img_back;									//返回
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;									//标题栏
	@BindView(id = R.id.primarySchool, click = true)
	Button primarySchool;											//小学
	@BindView(id = R.id.juniorSchool, click = true)
	Button juniorSchool;											//初中
	@BindView(id = R.id.highSchool, click = true)
	Button highSchool;												//高中
	/**
	 * The plain ListView inside ptrlTopicSquare, taken in initWidget; adapters are attached to it
	 * rather than to the wrapper.
	 */
	ListView topic_listview;
	PullToRefreshListView ptrlTopicSquare;							//下拉刷新列表
	
	SelectSubjectPopupWindow selectSubjectPopupWindow;						//课程选择窗口
	
	TopicMainAdapter mTopicAdapter;									//话题Adapter
	
	/**
	 * Backs only the first adapter built in initWidget; a refresh replaces that adapter with one
	 * built on the response items, after which this list is no longer shown.
	 */
	ArrayList<TopicSquareData> topicData;
	
	/**
	 * Mirrors the list's scroll state and is passed to the adapter on every state change.
	 */
	boolean isScrolling = false;
	/**
	 * True means the next response replaces the whole list, false means it is a load-more page;
	 * the pull listeners set it before each pull request.
	 */
	boolean isRefresh = true;
	/**
	 * Last page asked for, starting at 1; reset to 1 by a stage tap, raised by pull-up and lowered
	 * again when a load-more fails.
	 */
	int pageIndex = 1;
	/**
	 * Page count from the last successful response; it stays 0 until one arrives, so a pull-up
	 * before that sees pageIndex 2 > 0 and only shows the no-more-data message.
	 */
	int totalPages;
	
	private KJDB db;
	private UserInfo user;
	
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.topic_main);
	}
	
	public void initWidget() {
		super.initWidget();
		db = SingletonDB.getInstance().db;
		// Takes the first UserInfo row in the shared KJDB; get(0) throws IndexOutOfBoundsException
		// if none is stored, so a user must be saved before this screen opens.
		this.user = db.findAll(UserInfo.class).get(0);
		
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		titlebar_text_title.setText(getResources().getString(R.string.ht_desc));
		primarySchool.setOnClickListener(this);
		juniorSchool.setOnClickListener(this);
		highSchool.setOnClickListener(this);
		//课程选择窗口
		selectSubjectPopupWindow = new SelectSubjectPopupWindow(this);
		
		// The layout id names the pull-to-refresh wrapper; the ListView that holds the rows is
		// taken from it with getRefreshableView below.
		ptrlTopicSquare = (PullToRefreshListView) findViewById(R.id.topic_listview);		//初始化listview
		
		topicData = new ArrayList<TopicSquareData>();
		mTopicAdapter = new TopicMainAdapter(TopicSquareActivity.this, topicData);
		// PULL_FROM_END puts the gesture at the end of the list, which drives onPullUpToRefresh
		// and page loading.
		ptrlTopicSquare.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		topic_listview = ptrlTopicSquare.getRefreshableView();
		topic_listview.setAdapter(mTopicAdapter);
		
		//设置刷新标签
		initPullToRefreshData();

		
		// 根据用户身份和年级选择默认学段
		if(user.UserRole == 1){
			// Role 1 carries a single grade name: grades one to six map to primary, seven to nine
			// to junior, and the senior grade names to senior.
			if (user.Grade.equals("一年级") ||
					user.Grade.equals("二年级") ||
					user.Grade.equals("三年级") ||
					user.Grade.equals("四年级") ||
					user.Grade.equals("五年级") ||
					user.Grade.equals("六年级")) {
				
				primarySchool.setBackgroundResource(R.drawable.grade_click);
				juniorSchool.setBackgroundResource(R.drawable.grade_normal);
				highSchool.setBackgroundResource(R.drawable.grade_normal);
				
				primarySchool.setTextColor(getResources().getColor(R.color.sheet_wy));
				juniorSchool.setTextColor(getResources().getColor(R.color.dialog_des));
				highSchool.setTextColor(getResources().getColor(R.color.dialog_des));
				mFlag = 0;
				requestTopicMainData(pageIndex, true, "小学");
			} else if (user.Grade.equals("七年级") ||
					user.Grade.equals("八年级") ||
					user.Grade.equals("九年级")) {

				primarySchool.setBackgroundResource(R.drawable.grade_normal);
				juniorSchool.setBackgroundResource(R.drawable.grade_click);
				highSchool.setBackgroundResource(R.drawable.grade_normal);
				
				primarySchool.setTextColor(getResources().getColor(R.color.dialog_des));
				juniorSchool.setTextColor(getResources().getColor(R.color.sheet_wy));
				highSchool.setTextColor(getResources().getColor(R.color.dialog_des));
				mFlag = 1;
				requestTopicMainData(pageIndex, true, "初中");
			} else if (user.Grade.equals("高一") ||
					user.Grade.equals("高二") ||
					user.Grade.equals("高三(文)") ||
					user.Grade.equals("高三(理)")) {

				primarySchool.setBackgroundResource(R.drawable.grade_normal);
				juniorSchool.setBackgroundResource(R.drawable.grade_normal);
				highSchool.setBackgroundResource(R.drawable.grade_click);
				
				primarySchool.setTextColor(getResources().getColor(R.color.dialog_des));
				juniorSchool.setTextColor(getResources().getColor(R.color.dialog_des));
				highSchool.setTextColor(getResources().getColor(R.color.sheet_wy));
				mFlag = 2;
				requestTopicMainData(pageIndex, true, "高中");
			} else {
				// Any other grade name starts on primary, but no button is restyled, so the
				// buttons keep the look the layout gives them.
				mFlag = 0;
				requestTopicMainData(pageIndex, true, "小学");
			}
		} else if (user.UserRole == 2 || user.UserRole == 4) {
			// Roles 2 and 4 may list several stages in Grade; the checks run from all three down
			// to single stages, so the highest stage contained wins (a Grade containing 初中 and 小学
			// starts on junior). If Grade holds none of the three, or the role is not 1, 2 or 4,
			// no request is sent and the list stays empty until a stage button is tapped.
			if (user.Grade.contains("高中") &&
					user.Grade.contains("初中") &&
					user.Grade.contains("小学")) {

				primarySchool.setBackgroundResource(R.drawable.grade_normal);
				juniorSchool.setBackgroundResource(R.drawable.grade_normal);
				highSchool.setBackgroundResource(R.drawable.grade_click);
				
				primarySchool.setTextColor(getResources().getColor(R.color.dialog_des));
				juniorSchool.setTextColor(getResources().getColor(R.color.dialog_des));
				highSchool.setTextColor(getResources().getColor(R.color.sheet_wy));
				mFlag = 2;
				requestTopicMainData(pageIndex, true, "高中");
			} else if (user.Grade.contains("高中") &&
					user.Grade.contains("初中")) {

				primarySchool.setBackgroundResource(R.drawable.grade_normal);
				juniorSchool.setBackgroundResource(R.drawable.grade_normal);
				highSchool.setBackgroundResource(R.drawable.grade_click);
				
				primarySchool.setTextColor(getResources().getColor(R.color.dialog_des));
				juniorSchool.setTextColor(getResources().getColor(R.color.dialog_des));
				highSchool.setTextColor(getResources().getColor(R.color.sheet_wy));
				mFlag = 2;
				requestTopicMainData(pageIndex, true, "高中");
			} else if (user.Grade.contains("高中") &&
					user.Grade.contains("小学")) {

				primarySchool.setBackgroundResource(R.drawable.grade_normal);
				juniorSchool.setBackgroundResource(R.drawable.grade_normal);
				highSchool.setBackgroundResource(R.drawable.grade_click);
				
				primarySchool.setTextColor(getResources().getColor(R.color.dialog_des));
				juniorSchool.setTextColor(getResources().getColor(R.color.dialog_des));
				highSchool.setTextColor(getResources().getColor(R.color.sheet_wy));
				mFlag = 2;
				requestTopicMainData(pageIndex, true, "高中");
			}  else if (user.Grade.contains("小学") &&
					user.Grade.contains("初中")) {

				primarySchool.setBackgroundResource(R.drawable.grade_normal);
				juniorSchool.setBackgroundResource(R.drawable.grade_click);
				highSchool.setBackgroundResource(R.drawable.grade_normal);
				
				primarySchool.setTextColor(getResources().getColor(R.color.dialog_des));
				juniorSchool.setTextColor(getResources().getColor(R.color.sheet_wy));
				highSchool.setTextColor(getResources().getColor(R.color.dialog_des));
				mFlag = 1;
				requestTopicMainData(pageIndex, true, "初中");
			} else if (user.Grade.contains("高中")) {
				primarySchool.setBackgroundResource(R.drawable.grade_normal);
				juniorSchool.setBackgroundResource(R.drawable.grade_normal);
				highSchool.setBackgroundResource(R.drawable.grade_click);

				primarySchool.setTextColor(getResources().getColor(R.color.dialog_des));
				juniorSchool.setTextColor(getResources().getColor(R.color.dialog_des));
				highSchool.setTextColor(getResources().getColor(R.color.sheet_wy));
				mFlag = 2;
				requestTopicMainData(pageIndex, true, "高中");
			} else if (user.Grade.contains("初中")) {
				primarySchool.setBackgroundResource(R.drawable.grade_normal);
				juniorSchool.setBackgroundResource(R.drawable.grade_click);
				highSchool.setBackgroundResource(R.drawable.grade_normal);

				primarySchool.setTextColor(getResources().getColor(R.color.dialog_des));
				juniorSchool.setTextColor(getResources().getColor(R.color.sheet_wy));
				highSchool.setTextColor(getResources().getColor(R.color.dialog_des));
				mFlag = 1;
				requestTopicMainData(pageIndex, true, "初中");
			} else if (user.Grade.contains("小学")) {
				primarySchool.setBackgroundResource(R.drawable.grade_click);
				juniorSchool.setBackgroundResource(R.drawable.grade_normal);
				highSchool.setBackgroundResource(R.drawable.grade_normal);

				primarySchool.setTextColor(getResources().getColor(R.color.sheet_wy));
				juniorSchool.setTextColor(getResources().getColor(R.color.dialog_des));
				highSchool.setTextColor(getResources().getColor(R.color.dialog_des));
				mFlag = 0;
				requestTopicMainData(pageIndex, true, "小学");
			}
		}
		
		
		
		
		//滚动状态通知Adapter
		ptrlTopicSquare.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// On any non-idle state the flag is set to true before the adapter receives it.
				if (scrollState == SCROLL_STATE_IDLE) {
					isScrolling = false;
					mTopicAdapter.setScroll(isScrolling);
					// Rebinds the visible rows so they are redrawn after the flag changes.
					mTopicAdapter.notifyDataSetChanged();
				} else {
					isScrolling =true;
					mTopicAdapter.setScroll(isScrolling);
					mTopicAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});
		
		// Both pull callbacks request the stage held in mFlag; a value outside 0 to 2 sends
		// nothing.
		ptrlTopicSquare.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Re-requests the current pageIndex as a full replace, without resetting it to 1.
				isRefresh = true;
				if (mFlag == 0) {
					requestTopicMainData(pageIndex, isRefresh, "小学");
				} else if (mFlag == 1) {
					requestTopicMainData(pageIndex, isRefresh, "初中");
				}else if (mFlag == 2) {
					requestTopicMainData(pageIndex, isRefresh, "高中");
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// pageIndex is advanced first so that both the limit check and the request use the
				// next page. For example, with totalPages 3 and pageIndex 3 it becomes 4, the
				// check takes the first branch, and only the message is sent; pageIndex stays at
				// the advanced value in that case.
				pageIndex +=1;
				int pages = pageIndex;
				if (pageIndex > totalPages) {
					// The no-more-data case goes through the handler, so onRefreshComplete runs
					// from the message queue after this callback has returned.
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					if (mFlag == 0) {
						requestTopicMainData(pages, isRefresh, "小学");
					} else if (mFlag == 1) {
						requestTopicMainData(pages, isRefresh, "初中");
					}else if (mFlag == 2) {
						requestTopicMainData(pages, isRefresh, "高中");
					}
				}
				
			}
		});

	}
	
	/**
	 * Handles the back arrow and the three stage buttons. A stage tap resets paging to page 1,
	 * records the stage in mFlag, highlights that button with grade_click and sheet_wy, dims the
	 * others, then requests a fresh list.
	 */
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:																						//返回
			finish();
			break;
		case R.id.primarySchool:																							//小学
			pageIndex = 1;
			mFlag = 0;
			primarySchool.setBackgroundResource(R.drawable.grade_click);
			juniorSchool.setBackgroundResource(R.drawable.grade_normal);
			highSchool.setBackgroundResource(R.drawable.grade_normal);
			
			primarySchool.setTextColor(getResources().getColor(R.color.sheet_wy));
			juniorSchool.setTextColor(getResources().getColor(R.color.dialog_des));
			highSchool.setTextColor(getResources().getColor(R.color.dialog_des));
			
			requestTopicMainData(pageIndex, true, "小学");
			break;
		case R.id.juniorSchool:																							//初中
			pageIndex = 1;
			mFlag = 1;
			primarySchool.setBackgroundResource(R.drawable.grade_normal);
			juniorSchool.setBackgroundResource(R.drawable.grade_click);
			highSchool.setBackgroundResource(R.drawable.grade_normal);
			
			primarySchool.setTextColor(getResources().getColor(R.color.dialog_des));
			juniorSchool.setTextColor(getResources().getColor(R.color.sheet_wy));
			highSchool.setTextColor(getResources().getColor(R.color.dialog_des));
			
			requestTopicMainData(pageIndex, true, "初中");
			break;
		case R.id.highSchool:																							//高中
			pageIndex = 1;
			mFlag = 2;
			primarySchool.setBackgroundResource(R.drawable.grade_normal);
			juniorSchool.setBackgroundResource(R.drawable.grade_normal);
			highSchool.setBackgroundResource(R.drawable.grade_click);
			
			primarySchool.setTextColor(getResources().getColor(R.color.dialog_des));
			juniorSchool.setTextColor(getResources().getColor(R.color.dialog_des));
			highSchool.setTextColor(getResources().getColor(R.color.sheet_wy));
			
			requestTopicMainData(pageIndex, true, "高中");
			break;
		default:
			break;
		}
	}
	
	/**标签*/
	private void initPullToRefreshData() {
		// The last-updated label is stamped only here, once when the screen is set up; later loads
		// do not change it.
		String label = TimeUtil.formatDateTime(System.currentTimeMillis());
		// getLoadingLayoutProxy(true, false) addresses the header shown on pull-down; the (false,
		// true) call below addresses the footer shown on pull-up.
		ILoadingLayout startLabels = ptrlTopicSquare.getLoadingLayoutProxy(true, false);
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setPullLabel("下拉刷新");
		startLabels.setReleaseLabel("释放开始刷新");
		startLabels.setLastUpdatedLabel("最后更新时间:" + label);
		
		ILoadingLayout endLabels = ptrlTopicSquare.getLoadingLayoutProxy(false, true);
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setReleaseLabel("释放开始加载");
	}
	
	
	/**当前选中的学段: 0小学, 1初中, 2高中*/
	int mFlag=0;
	
	//按学段分页请求话题列表
	private  void requestTopicMainData(int pageIndex, final boolean isRefresh, String grade) {
		// Each call shows its own dialog, which the callback cancels only while the activity is
		// not finishing.
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(TopicSquareActivity.this, getResources().getString(R.string.loading_data));
		progressDialog.show();
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		// The parameter pageIndex shadows the field of the same name, so the value passed in is
		// what gets sent. The page size of 20 is fixed, and the totalPages formula below relies on
		// it.
		params.put("userId", String.valueOf(user.UserId));
		params.put("grade", grade);
		params.put("page", pageIndex);
		params.put("size", 20);
		// Posts to Config.HttpUrl plus /topic/square; the result is handled in the callback below.
		kjh.post(Config.HttpUrl + "/topic/square", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					Gson gson = new Gson();
					TopicSquareRetData topicSquareRetData = new TopicSquareRetData();
					// Gson maps the body onto TopicSquareRetData; malformed JSON goes to the
					// JsonSyntaxException branch below.
					topicSquareRetData = gson.fromJson(t, TopicSquareRetData.class);
					
					if(TopicSquareActivity.this != null && !TopicSquareActivity.this.isFinishing()){
						progressDialog.cancel();
					}

					// A null item list counts as no data: a toast is shown, the current list is
					// left as it is, and totalPages keeps its old value.
					if (topicSquareRetData.getItems() != null) {

						// Assumes 20 items per page, matching the "size" sent above; for example,
						// a count of 45 gives 3 pages and a count of 40 gives 2.
						totalPages = (topicSquareRetData.getCount() + 19) / 20;

						// A refresh builds a new adapter over the response items and attaches it,
						// so mTopicAdapter then points at it and later load-more pages go to that
						// one. A load-more instead hands the page to the existing adapter through
						// setmList.
						if(isRefresh)
						{
							mTopicAdapter = new TopicMainAdapter(TopicSquareActivity.this, topicSquareRetData.getItems());
							topic_listview.setAdapter(mTopicAdapter);
							mTopicAdapter.notifyDataSetChanged();
						}
						else
						{
							mTopicAdapter.setmList(topicSquareRetData.getItems());
							mTopicAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(TopicSquareActivity.this,"暂无数据", Toast.LENGTH_LONG).show();
					}
					// Ends the pull gesture whether or not items came back.
					ptrlTopicSquare.onRefreshComplete();
				} catch (IllegalStateException e) {
					ViewInject.toast(e.getMessage());
				} catch (JsonSyntaxException e) {
					// A body that is not valid JSON still closes the dialog and the pull before
					// the parser's message is shown.
					if(TopicSquareActivity.this != null && !TopicSquareActivity.this.isFinishing()){
						progressDialog.cancel();
					}
					ptrlTopicSquare.onRefreshComplete();
					ViewInject.toast(e.getMessage());
				}

			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Every failure shows the same timeout text, whatever errorNo holds.
				Toast.makeText(TopicSquareActivity.this, "服务器请求超时", Toast.LENGTH_LONG).show();
				if(TopicSquareActivity.this != null && !TopicSquareActivity.this.isFinishing()){
					progressDialog.cancel();
				}
				// A failed load-more gives back its page, so the next pull asks for it again.
				if (!isRefresh) {
					TopicSquareActivity.this.pageIndex -= 1;
				}
				ptrlTopicSquare.onRefreshComplete();
			}
		});
	}
	
	
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to that
	 * thread's looper and handleMessage runs on the UI thread.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what 0 is the only message sent, from onPullUpToRefresh when pageIndex has passed
			// totalPages.
			case 0:
				
				ViewInject.toast("已无更新的数据");
				ptrlTopicSquare.onRefreshComplete();
				break;

			default:
				break;
			}
			
		}
	};
}
