/*
 * Shows a paged list of question sheets fetched from the server's /Question/list endpoint,
 * filtered by the signed-in user's role and by a "flag" extra from the launching intent.
 * initWidget loads the first stored UserInfo, wires the pull-to-refresh list and sends the first
 * request. Pulling from the list end advances pageIndex and asks for the next page, and the
 * title-bar buttons switch between the full list (flag 0) and the launch flag. Each success either
 * replaces the adapter (refresh) or passes the new page to the current one, then updates the title
 * bar. totalPages and currentFlag carry over between requests so later page loads keep the last
 * filter and stop past the last page.
 */
package com.brirara.koudaifudao.activity;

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
import com.brirara.koudaifudao.bean.QuestionnaireData;
import com.brirara.koudaifudao.bean.QuestionnaireRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/*
 * 我的问题单
 */
public class MyQuestionnaire extends BaseActivity{
	
	@BindView(id=R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id=R.id.titlebar_img_menu_text1)
	TextView titlebar_img_menu_text1;
	@BindView(id=R.id.titlebar_img_menu_text)
	TextView titlebar_img_menu_text;
	/**
	 * The back button is also given this activity as its click listener in initWidget, and
	 * widgetClick finishes the activity on it.
	 */
	@BindView(click=true,id=R.id.titlebar_img_back)
	ImageView back;
	/**
	 * This is the pull-to-refresh wrapper found in initWidget. The ListView from
	 * getRefreshableView is the view that holds the adapter.
	 */
	PullToRefreshListView ptrlMyQuestionnaire;
	ListView myproblemListView;
	MyProblemAdapter myProblemAdapter;
	/**
	 * This empty list backs the first adapter, so the list can show before any response arrives.
	 * Later adapters are built from the response list instead.
	 */
	ArrayList<QuestionnaireData> qdata;
	boolean isScrolling = false;
	/**
	 * When true, the next success builds a new adapter. When false, which pull-up sets, the page
	 * goes to the existing adapter through setmList.
	 */
	boolean isRefresh = true;
	/**
	 * This value is sent as "page". It starts at 1 and is changed only by pull-up.
	 */
	int pageIndex = 1;
	/**
	 * This is set only by a non-empty response and stays 0 until then. For example, a pull-up
	 * before any data makes pageIndex 2 > 0, which shows the no-more-data toast.
	 */
	int totalPages;
	/**
	 * This holds the flag of the most recent request. Pull-up reuses it so that following pages
	 * keep the same filter.
	 */
	int currentFlag;
	private UserInfo user;
    private KJDB db;
    private ProgressDialog progressDialog;
    
    /**
     * This handler is passed by setmHandler to each adapter that the success callbacks build. A
     * message 1 sent to it reloads the list.
     */
    Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Message 1 re-requests the current page with the launch flag.
				requestMyQuestionnaire(pageIndex,isRefresh,getIntent().getExtras().getInt("flag"));
				break;
			}
		}
    };
    
    /**
     * Only onPullUpToRefresh posts here, once pageIndex passes totalPages. No request runs in that
     * case, so onRefreshComplete must be called here to stop the footer spinner.
     */
    Handler handler = new Handler() {
    	@Override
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
    	db  = SingletonDB.getInstance().db;
    	user = db.findAll(UserInfo.class).get(0);
    	ptrlMyQuestionnaire = (PullToRefreshListView)findViewById(R.id.myproblemListView);
    	qdata = new ArrayList<QuestionnaireData>();
    	myProblemAdapter = new MyProblemAdapter(MyQuestionnaire.this,user.UserRole,user.UserId,qdata);
		// PULL_FROM_END enables only the pull-up gesture, so in this mode only onPullUpToRefresh
		// is reached by a gesture.
		ptrlMyQuestionnaire.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		myproblemListView = ptrlMyQuestionnaire.getRefreshableView();
		myproblemListView.setAdapter(myProblemAdapter);
		initPullToRefreshData();
		// The first request uses page 1 with isRefresh true, so its success replaces the empty
		// adapter with one holding the response list. It needs the intent to carry extras.
		requestMyQuestionnaire(pageIndex,isRefresh,getIntent().getExtras().getInt("flag"));
		// Every scroll state change tells the adapter whether the list is moving and redraws it.
		ptrlMyQuestionnaire.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// In the non-idle branch, isScrolling becomes true before setScroll receives it.
				if (scrollState == SCROLL_STATE_IDLE) {
					isScrolling = false;
					myProblemAdapter.setScroll(isScrolling);
					myProblemAdapter.notifyDataSetChanged();
				} else {
					isScrolling = true;
					myProblemAdapter.setScroll(isScrolling);
					myProblemAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		ptrlMyQuestionnaire
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = true;
						requestMyQuestionnaire(pageIndex,isRefresh,getIntent().getExtras().getInt("flag"));
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// pageIndex is raised before the check. For example, with totalPages 3, a
						// pull-up on page 3 makes pageIndex 4 > 3, so the toast shows instead of a
						// request being sent.
						isRefresh = false;
						pageIndex++;
						int pages = pageIndex;
						if(pageIndex > totalPages) {
							Message msg = new Message();
			    			msg.what = 0;
			    			handler.sendMessage(msg);
						}else{
							// This uses currentFlag rather than the intent flag, so after "查看全部"
							// (flag 0) the following pages stay unfiltered too.
							requestMyQuestionnaire(pages,isRefresh,currentFlag);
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
			requestMyQuestionnaire(pageIndex,isRefresh,0);
			break;
		case R.id.titlebar_img_menu_text1:
			requestMyQuestionnaire(pageIndex,isRefresh,getIntent().getExtras().getInt("flag"));
			break;
		default:
			break;
		}
    }
    
    /**
     * Parameters depend on role and flag. For roles 2 and 4, flag 0 sends teacherId, flag 2 sends
     * teacherId plus start and end in milliseconds for this month, and any other flag sends only
     * the intent's ChatId. Other roles always send studentId, plus ChatId unless the flag is 0.
     * Every request adds page and size 20.
     */
    public void requestMyQuestionnaire(int pageIndex,final boolean isRefresh,final int flag){
    	// This is stored before posting, so a later pull-up reuses the flag even if this request
    	// fails.
    	currentFlag = flag;
    	HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String starttime = TimeUtil.getFirstDayOfThisMonth();
        String endtime = TimeUtil.getLastDayOfThisMonth();
        if (user.UserRole == 2||user.UserRole == 4) {
        	if(flag==0){
        		params.put("teacherId", user.UserId);
        	}else if(flag ==2){
            	// If either date fails to parse, none of teacherId, start or end is put, and the
            	// request carries only page and size.
            	try {
    				long stime = format.parse(starttime).getTime();
    				long stime1 = format.parse(endtime).getTime();
    				params.put("teacherId", user.UserId);
    				params.put("start", String.valueOf(stime));
    				params.put("end", String.valueOf(stime1));
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            }else{
            	params.put("chatId", getIntent().getExtras().getInt("ChatId"));
            }
		}else{
			if(flag==0){
        		params.put("studentId", user.UserId);
        	}else{
        		params.put("studentId", user.UserId);
        		params.put("chatId", getIntent().getExtras().getInt("ChatId"));
			}
		}
		params.put("page", pageIndex);
		params.put("size", 20);
		kjh.post(Config.HttpUrl + "/Question/list", params, new HttpCallBack() {

			@Override
			public void onPreStart() {
				super.onPreStart();
				// A new dialog is made on each start and stored in the field, which both onSuccess
				// and onFailure dismiss.
				progressDialog = ProgressDialogUtils
				        .getProgressDialog(MyQuestionnaire.this, getResources().getString(R.string.loading_data));
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
				Gson gson = new Gson();
				QuestionnaireRetData questionData = new QuestionnaireRetData();
				questionData = gson.fromJson(t, QuestionnaireRetData.class);
				// Any exception while handling the response is printed and swallowed, and the
				// onRefreshComplete call at the end of the block is then skipped.
				try {
					if (questionData.getList() != null&&questionData.getList().size()>0) {
						// The page count assumes the page size of 20 sent below. For example, a
						// total of 45 gives (45+19)/20 = 3.
						totalPages=(questionData.getTotal()+19)/20;
						if(isRefresh){
							myProblemAdapter = new MyProblemAdapter(MyQuestionnaire.this,user.UserRole,user.UserId,questionData.getList());
							myProblemAdapter.setmHandler(mHandler);
							myproblemListView.setAdapter(myProblemAdapter);
						}else{
							myProblemAdapter.setmList(questionData.getList());
							myProblemAdapter.notifyDataSetChanged();
						}
						// With flag 2, the title shows this month's total and the menu_text button
						// ("查看全部", which requests flag 0) appears. Otherwise menu_text1 ("查看本月",
						// which requests the launch flag) appears.
						if (user.UserRole == 2||user.UserRole == 4) {
							if(flag==2){
								tvTitle.setText("本月("+(String.valueOf(questionData.getTotal()))+")");
								titlebar_img_menu_text1.setVisibility(View.GONE);
		        				titlebar_img_menu_text.setVisibility(View.VISIBLE);
								titlebar_img_menu_text.setText("查看全部");
							}else{
								tvTitle.setText("问题单");
								titlebar_img_menu_text.setVisibility(View.GONE);
		        				titlebar_img_menu_text1.setVisibility(View.VISIBLE);
								titlebar_img_menu_text1.setText("查看本月");
							}
						}else{
							tvTitle.setText("我的问题单");
						}
					}else{
						if (user.UserRole == 2||user.UserRole == 4) {
							if(flag==2){
								tvTitle.setText("本月(0)");
								titlebar_img_menu_text1.setVisibility(View.GONE);
		        				titlebar_img_menu_text.setVisibility(View.VISIBLE);
								titlebar_img_menu_text.setText("查看全部");
							}else{
								tvTitle.setText("问题单");
								titlebar_img_menu_text1.setVisibility(View.GONE);
		        				titlebar_img_menu_text.setVisibility(View.VISIBLE);
								titlebar_img_menu_text.setText("查看全部");
							}
						}else{
							tvTitle.setText("我的问题单");
						}
						myProblemAdapter = new MyProblemAdapter(MyQuestionnaire.this,user.UserRole,user.UserId,questionData.getList());
						myProblemAdapter.setmHandler(mHandler);
						myproblemListView.setAdapter(myProblemAdapter);
					}
					ptrlMyQuestionnaire.onRefreshComplete();
				} catch (Exception ex) {
					ex.printStackTrace();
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
     * This posts teacherId plus this month's start and end as seconds since the epoch, parsed with
     * "yyyy-MM-dd", whatever the role. On success it changes the list and totalPages but leaves
     * the title bar alone.
     */
    public void requestMyMonthQuestionnaire(int pageIndex,final boolean isRefresh,int flag){
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String starttime = TimeUtil.getFirstDayOfThisMonth();
		String endtime = TimeUtil.getLastDayOfThisMonth();
				try {
					Date date = format.parse(starttime);
					long stime = date.getTime()/1000;
					Date date1 = format.parse(endtime);
					long stime1 = date1.getTime()/1000;
					params.put("teacherId", user.UserId);
			        params.put("start", String.valueOf(stime));
					params.put("end", String.valueOf(stime1));
					params.put("page", pageIndex);
					params.put("size", 20);
				} catch (Exception e) {
					e.printStackTrace();
				}
		kjh.post(Config.HttpUrl + "/Question/list", params, new HttpCallBack() {

			@Override
			public void onPreStart() {
				super.onPreStart();
				progressDialog = ProgressDialogUtils
				        .getProgressDialog(MyQuestionnaire.this, getResources().getString(R.string.loading_data));
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
				Gson gson = new Gson();
				QuestionnaireRetData questionData = new QuestionnaireRetData();
				questionData = gson.fromJson(t, QuestionnaireRetData.class);
				try {
					if (questionData.getList() != null&&questionData.getList().size()>0) {
						// The page count here is total/20+1. For example, a total of 45 gives 2+1
						// = 3.
						totalPages=questionData.getTotal()/20+1;
						if(isRefresh){
							myProblemAdapter = new MyProblemAdapter(MyQuestionnaire.this,user.UserRole,user.UserId,questionData.getList());
							myproblemListView.setAdapter(myProblemAdapter);
							myProblemAdapter.setmHandler(mHandler);
							myProblemAdapter.notifyDataSetChanged();
						}else{
							myProblemAdapter.setmList(questionData.getList());
							myProblemAdapter.notifyDataSetChanged();
						}
					}else{
						myProblemAdapter = new MyProblemAdapter(MyQuestionnaire.this,user.UserRole,user.UserId,questionData.getList());
						myproblemListView.setAdapter(myProblemAdapter);
						myProblemAdapter.setmHandler(mHandler);
						myProblemAdapter.notifyDataSetChanged();
					}
					ptrlMyQuestionnaire.onRefreshComplete();
				} catch (Exception ex) {
					ex.printStackTrace();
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
     * This sets the texts for both loading layouts. The last-updated time on the start labels is
     * taken once, when this runs.
     */
    private void initPullToRefreshData() {
		String currentTime = TimeUtil.formatDateTime(System.currentTimeMillis());
		// 下拉刷新
		ILoadingLayout startLabels = ptrlMyQuestionnaire
				.getLoadingLayoutProxy(true, false);
		startLabels.setRefreshingLabel("正在刷新");// 正在刷新
		startLabels.setPullLabel("下拉刷新");// 刚下来时，显示的提示
		startLabels.setReleaseLabel("释放开始刷新");// 下来达到一定距离时，显示的提示
		startLabels.setLastUpdatedLabel("最后更新时间:" + currentTime);

		// These end labels are the ones shown by the pull-up gesture that PULL_FROM_END enables.
		ILoadingLayout endLabels = ptrlMyQuestionnaire.getLoadingLayoutProxy(
				false, true);
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setReleaseLabel("释放开始加载");
	}
}
