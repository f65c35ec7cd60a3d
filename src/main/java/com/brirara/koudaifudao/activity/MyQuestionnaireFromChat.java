/*
 * Shows a paged list of question tickets for one chat, fetched from the server's /Question/list
 * endpoint 20 items at a time. initWidget loads the local user and the list view, then makes the
 * first request. Pull-up loads the next page, and the title-bar buttons repeat the request. The
 * fields pageIndex, isRefresh, totalPages, myProblemAdapter and progressDialog are shared by the
 * refresh listeners, the two handlers and the HTTP callbacks. requestMyQuestionnaire needs user
 * and ptrlMyQuestionnaire to be set first, so it must not run before initWidget.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.MyProblemAdapter;
import com.brirara.koudaifudao.bean.QuestionnaireRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 问题单列表(从聊天中进入)
 */
public class MyQuestionnaireFromChat extends BaseActivity {
	@BindView(id=R.id.titlebar_text_title)
	TextView tvTitle;
	/**
	 * click = true lets the framework send taps on this view to widgetClick.
	 */
	@BindView(click = true, id = R.id.titlebar_img_back)
    ImageView back;
	@BindView(id=R.id.titlebar_img_menu_text)
	TextView titlebar_img_menu_text;
	@BindView(id=R.id.titlebar_img_menu_text1)
	TextView titlebar_img_menu_text1;
	
	/**
	 * First UserInfo row in the local database; its UserRole picks the request parameters and the
	 * title text.
	 */
	private UserInfo user;
	private KJDB db;
	private ProgressDialog progressDialog;
	
	PullToRefreshListView ptrlMyQuestionnaire;
	ListView myproblemListView;
	
	boolean isScrolling = false;
	/**
	 * True makes the next successful response build a new adapter; false passes the page to the
	 * existing adapter through setmList.
	 */
	boolean isRefresh = true;
	MyProblemAdapter myProblemAdapter;
	/**
	 * One-based page number sent as the "page" parameter.
	 */
	int pageIndex = 1;
	QuestionnaireRetData questionData;
	/**
	 * Starts at 0 and is set only by a non-empty response, so a pull-up before any data arrives
	 * takes the no-more-data path (2 > 0).
	 */
	int totalPages;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				requestMyQuestionnaire(pageIndex, isRefresh,getIntent().getExtras().getInt("flag"));
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				ViewInject.toast("已无更新的数据");
				ptrlMyQuestionnaire.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_my_problem);
		
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		
		back.setImageResource(R.drawable.back_selector);		
        back.setOnClickListener(this);	
        
        titlebar_img_menu_text.setOnClickListener(this);
        titlebar_img_menu_text1.setOnClickListener(this);
		
		db = SingletonDB.getInstance().db;
		// get(0) throws if no UserInfo row is stored, so a logged-in user record is a
		// precondition.
		user = db.findAll(UserInfo.class).get(0);
		ptrlMyQuestionnaire = (PullToRefreshListView)findViewById(R.id.myproblemListView);
		// Only pull-up at the end of the list is enabled.
		ptrlMyQuestionnaire.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		myproblemListView = ptrlMyQuestionnaire.getRefreshableView();
		
		// Reads "flag" and, inside the request, "ChatId" from the intent extras, so the launching
		// intent must carry extras.
		requestMyQuestionnaire(pageIndex, isRefresh,getIntent().getExtras().getInt("flag"));
		initPullToRefreshData();
		
		ptrlMyQuestionnaire.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter is told whether the list is moving and redrawn on each state change.
				if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
	                isScrolling = false;
	                if (myProblemAdapter != null) {
	                	myProblemAdapter.setScroll(isScrolling);
	                	myProblemAdapter.notifyDataSetChanged();
	                }
	            } else {
	                isScrolling = true;
	            	if (myProblemAdapter != null) {
	            		myProblemAdapter.setScroll(isScrolling);
	            		myProblemAdapter.notifyDataSetChanged();
	            	}
	            }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		ptrlMyQuestionnaire.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resets to replace mode but keeps the current pageIndex rather than returning to
				// page 1.
				isRefresh = true; 
				requestMyQuestionnaire(pageIndex, isRefresh,getIntent().getExtras().getInt("flag"));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false; 
				pageIndex ++;
				// Snapshot of the new page number that is passed to the request.
				int pages = pageIndex;
				
				// pageIndex is advanced before this check, and stepped back again when no
				// request goes out. Past the last page, only the toast and the end of
				// the pull indicator happen.
				if(pageIndex  > totalPages){
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					pageIndex --;
				}else{
					requestMyQuestionnaire(pages, isRefresh,getIntent().getExtras().getInt("flag"));
				}
			}
		});
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.titlebar_img_menu_text:
			// Both menu buttons repeat the request with the current page and mode; this one passes
			// 0 as flag, the other passes the intent's flag.
			requestMyQuestionnaire(pageIndex, isRefresh,0);
			break;
		case R.id.titlebar_img_menu_text1:
			requestMyQuestionnaire(pageIndex, isRefresh,getIntent().getExtras().getInt("flag"));
			break;
		}
	}
	
	/**
	 * 获取我的问题单列表
	 * 
	 */
	public void requestMyQuestionnaire(int pageIndex,final boolean isRefresh,int flag){
		
		HttpConfig config = new HttpConfig();
		// A new client is made for each request and its cache is cleared so the list comes from
		// the server.
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		
		// Roles other than 2 and 4 also send their own studentId; roles 2 and 4 send only the
		// chatId.
		if(user.UserRole!=2&&user.UserRole!=4){
			params.put("studentId",user.UserId);  
			params.put("chatId", getIntent().getExtras().getInt("ChatId"));
		}else{
			params.put("chatId", getIntent().getExtras().getInt("ChatId"));
		}

		params.put("page", pageIndex);
		params.put("size",20);
		kjh.post(Config.HttpUrl + "/Question/list",params, new HttpCallBack() {
			
			@Override
			public void onPreStart() {
				super.onPreStart();
				// A new dialog is created for every request and stored in the shared field for the
				// success and failure callbacks to dismiss.
				progressDialog = ProgressDialogUtils.getProgressDialog(MyQuestionnaireFromChat.this,
						getResources().getString(R.string.loading_data));
				progressDialog.show();
			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				progressDialog.dismiss();
				Gson gson = new Gson();
				questionData = new QuestionnaireRetData();
				try {
					// If parsing throws or the result is null, the catch block still ends the pull
					// indicator.
					questionData = gson.fromJson(result, QuestionnaireRetData.class);
					if(questionData.getList()!=null&&questionData.getList().size()>0){
						// Integer division rounded up. For example, a total of 45 gives (45+19)/20
						// = 3, so totalPages is 3. The divisor has to match the "size" of
						// 20 sent with the request.
						totalPages = (questionData.getTotal()+19)/20;
						
						if (isRefresh) {
							myProblemAdapter = new MyProblemAdapter(MyQuestionnaireFromChat.this,user.UserRole,user.UserId,questionData.getList());
							myproblemListView.setAdapter(myProblemAdapter);
							myProblemAdapter.setmHandler(mHandler);
							myProblemAdapter.notifyDataSetChanged();
						} else {
							myProblemAdapter.setmList(questionData.getList());
							myProblemAdapter.notifyDataSetChanged();
						}
						if(user.UserRole!=2&&user.UserRole!=4){
							tvTitle.setText("我的问题单");
						}else{
							tvTitle.setText("问题单");
						}
						
					}else{
						// An empty or missing list still installs a new adapter over it, replacing
						// the rows on screen; totalPages keeps its old value.
						if(user.UserRole!=2&&user.UserRole!=4){
							tvTitle.setText("我的问题单");
						}else{
							tvTitle.setText("问题单");
						}
						
						myProblemAdapter = new MyProblemAdapter(MyQuestionnaireFromChat.this,user.UserRole,user.UserId,questionData.getList());
						myproblemListView.setAdapter(myProblemAdapter);
						myProblemAdapter.setmHandler(mHandler);
						myProblemAdapter.notifyDataSetChanged();
					}
					// Ends the pull indicator started by a pull-up or pull-down.
					ptrlMyQuestionnaire.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
					ptrlMyQuestionnaire.onRefreshComplete();
				}
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.dismiss();
				ptrlMyQuestionnaire.onRefreshComplete();
			}
		});
		
	}
	
	
	/**
	 * 获取老师本月的问题单
	 *
	 */
	public void requestMyMonthQuestionnaire(int pageIndex,final boolean isRefresh,int flag){
		
		// Asks for the current user's tickets between the first and last day of this month, as
		// teacherId.
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		// The day strings from TimeUtil are parsed as yyyy-MM-dd and turned into Unix seconds at
		// local midnight of each day.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");   
		String starttime = TimeUtil.getFirstDayOfThisMonth();
		String endtime = TimeUtil.getLastDayOfThisMonth();
		Date date;
		try {
			date = format.parse(starttime);
			long stime=(date.getTime()/1000);
			Date date1;
			date1 = format.parse(endtime);
			long stime1=(date1.getTime()/1000);
			params.put("teacherId", user.UserId); 
			params.put("start", String.valueOf(stime));
			params.put("end", String.valueOf(stime1));
			
			params.put("page", pageIndex);
			params.put("size",20);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		kjh.post(Config.HttpUrl + "/Question/list",params, new HttpCallBack() {
			
			@Override
			public void onPreStart() {
				super.onPreStart();
				progressDialog = ProgressDialogUtils.getProgressDialog(MyQuestionnaireFromChat.this,
						getResources().getString(R.string.loading_data));
				progressDialog.show();
			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				progressDialog.dismiss();
				Gson gson = new Gson();
				QuestionnaireRetData questionData = new QuestionnaireRetData();
				// Parsing here is outside the try block, so a parse exception leaves onSuccess
				// after the dialog has been dismissed.
				questionData = gson.fromJson(result, QuestionnaireRetData.class);
				try {
					if(questionData.getList()!=null&&questionData.getList().size()>0){
						// Divides by the page size of 20 and adds one, for example a total of 45
						// gives 45/20+1 = 3 and a total of 40 gives 40/20+1 = 3.
						totalPages = questionData.getTotal()/20+1;
						
						if (isRefresh) {
							myProblemAdapter = new MyProblemAdapter(MyQuestionnaireFromChat.this,user.UserRole,user.UserId,questionData.getList());
							myproblemListView.setAdapter(myProblemAdapter);
							myProblemAdapter.setmHandler(mHandler);
							myProblemAdapter.notifyDataSetChanged();
						} else {
							myProblemAdapter.setmList(questionData.getList());
							myProblemAdapter.notifyDataSetChanged();
						}
					}else{
						
						// An empty or missing list replaces the adapter here as well.
						myProblemAdapter = new MyProblemAdapter(MyQuestionnaireFromChat.this,user.UserRole,user.UserId,questionData.getList());
						myproblemListView.setAdapter(myProblemAdapter);
						myProblemAdapter.setmHandler(mHandler);
						myProblemAdapter.notifyDataSetChanged();
					}
					ptrlMyQuestionnaire.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.dismiss();
				ptrlMyQuestionnaire.onRefreshComplete();
			}
		});
		
	}
	private void initPullToRefreshData() {

		// Computed once when the widget is set up, so the last-updated label shows that time.
		String updateTime = TimeUtil.formatDateTime(
				System.currentTimeMillis());

		// 顶部刷新时显示的lable标签
		ILoadingLayout startLabels = ptrlMyQuestionnaire
				.getLoadingLayoutProxy(true, false);
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setReleaseLabel("释放开始刷新");// 下拉达到一定距离时，显示的提示
		startLabels.setLastUpdatedLabel("最后更新时间:" + updateTime);


		// 底部加载时显示的lable标签
		ILoadingLayout endLabels = ptrlMyQuestionnaire.getLoadingLayoutProxy(false, true);
		endLabels.setRefreshingLabel("正在加载");// 加载时
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setReleaseLabel("释放开始加载");// 上拉达到一定距离时，显示的提示
	}
}
