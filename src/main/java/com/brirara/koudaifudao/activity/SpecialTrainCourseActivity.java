/*
 * Shows a paged list of courses fetched from the server and lets the user narrow it by stage,
 * knowledge point and type through three drop-down popups. On start it reads the first stored
 * UserInfo and picks a default stage from its role and grade. It then asks the server for the type
 * tabs, the knowledge points for that stage and page 1 of courses. The popups get the activity's
 * handler, which handles codes 2 to 5. Each of those cases resets pageIndex to 1 and re-requests
 * the list from mFlag plus the filter ids SelectKnowledgePopupWindow.PointID and
 * selectTypePopupWindow.TableID. Pulling up at the list end loads the next page until totalPages
 * is reached, and the cancel control clears both ids and restores the default stage.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.SpecialTrainCourseMainAdapter;
import com.brirara.koudaifudao.bean.KnowledgeData;
import com.brirara.koudaifudao.bean.SpecialTrainCourseData;
import com.brirara.koudaifudao.bean.SpecialTrainCourseRetData;
import com.brirara.koudaifudao.bean.SpecialTrainTypeData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.SelectKnowledgePopupWindow;
import com.brirara.koudaifudao.pop.SelectSubjectPopupWindow;
import com.brirara.koudaifudao.pop.SelectTypePopupWindow;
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

public class SpecialTrainCourseActivity extends BaseActivity {
	/**
	 * Last scroll state handed to the adapter through setScroll; true while the list is moving.
	 */
	boolean isScrolling = false;
	/**
	 * Pull-to-refresh wrapper around the course list; every request path ends with
	 * onRefreshComplete so its loading footer does not stay visible.
	 */
	PullToRefreshListView ptrlSpecialTrain;
	/**
	 * Inner ListView of ptrlSpecialTrain; a new adapter is set on it whenever a course request
	 * runs with isRefresh true.
	 */
	ListView special_listview;
	/**
	 * Current list adapter; replaced wholesale on refresh requests and given the new page through
	 * setmList on load-more requests.
	 */
	SpecialTrainCourseMainAdapter specialTrainCourseAdapter;

	@BindView(id = R.id.tv_select_subject)
	TextView tv_select_subject;
	@BindView(click = true, id = R.id.select_specialsubject)
	LinearLayout select_specialsubject;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	/**
	 * Shared KJDB handle taken from SingletonDB, used in initWidget to read the stored user.
	 */
	private KJDB db;
	/**
	 * Stored user; its UserId goes into every course request, and UserRole plus Grade decide the
	 * default stage in initWidget and on cancel.
	 */
	private UserInfo user;
	@BindView(id = R.id.iv_subject_drawable)
	ImageView iv_subject_drawable;
	/**
	 * Stage popup, built once in initWidget, so the stage button always has a popup to show.
	 */
	SelectSubjectPopupWindow selectSubjectPopupWindow;
	@BindView(id = R.id.screen_subject)
	TextView screen_subject;
	@BindView(id = R.id.screen_knowledge)
	TextView screen_knowledge;
	@BindView(id = R.id.screen_type)
	TextView screen_type;
	@BindView(id = R.id.iv_type_drawable)
	ImageView iv_type_drawable;
	@BindView(id = R.id.iv_knowledge_drawable)
	ImageView iv_knowledge_drawable;
	@BindView(id = R.id.tv_select_knowledge)
	TextView tv_select_knowledge;
	@BindView(click = true, id = R.id.select_specialknowledge)
	LinearLayout select_specialknowledge;
	/**
	 * Knowledge popup; null until the first GetPoints response, then replaced by each later
	 * requestKnowledgeData response.
	 */
	SelectKnowledgePopupWindow selectKnowledgePopupWindow;
	/**
	 * Current stage code: 0, 1 and 2 go with the literals 小学, 初中 and 高中 in every place the code
	 * maps between them.
	 */
	private int mFlag = 0;
	@BindView(click = true, id = R.id.select_specialtype)
	LinearLayout select_specialtype;
	@BindView(click = true, id = R.id.cancel_screen)
	TextView cancle_screen;
	@BindView(id = R.id.t_bg)
	RelativeLayout t_bg;
	/**
	 * Type popup; stays null until a GetTabs response with at least one entry arrives, and its
	 * TableID (0 for no type filter) is read by every course request branch.
	 */
	SelectTypePopupWindow selectTypePopupWindow;
	@BindView(id = R.id.tv_select_type)
	TextView tv_select_type;

	/**
	 * Sets the layout that holds every id bound above and looked up in initWidget.
	 */
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.specialcourse_main);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Reads the first saved UserInfo; an empty table makes get(0) throw, so a user must
		// already be stored before this screen opens.
		db = SingletonDB.getInstance().db;
		user = db.findAll(UserInfo.class).get(0);
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		titlebar_text_title.setText(getResources().getString(R.string.tx_desc));
		// The same view later yields the inner ListView through getRefreshableView.
		ptrlSpecialTrain = (PullToRefreshListView) findViewById(R.id.special_listview);
		
		// Gives the list an empty adapter before any response; later refresh responses install
		// their own adapter instead of filling this list.
		trainCourseData = new ArrayList<>();
		specialTrainCourseAdapter = new SpecialTrainCourseMainAdapter(SpecialTrainCourseActivity.this, trainCourseData);
		// PULL_FROM_END means only the pull-up gesture at the list end fires the listener, which
		// drives paging through onPullUpToRefresh.
		ptrlSpecialTrain.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		special_listview = ptrlSpecialTrain.getRefreshableView();
		special_listview.setAdapter(specialTrainCourseAdapter);
		// Built up front, unlike the type and knowledge popups, which wait for server responses.
		selectSubjectPopupWindow = new SelectSubjectPopupWindow(SpecialTrainCourseActivity.this);
		// Fires the type-tab request; its callback puts typedata at index 0, so typedata is set up
		// just below before any response is handled.
		requestTypeListData();
		// Placeholder entries named 全部 that lead the knowledge and type lists; fetched entries are
		// appended after them.
		fdata = new KnowledgeData();
		fdata.setName("全部");

		typedata = new SpecialTrainTypeData();
		typedata.setName("全部");
		select_specialsubject.setOnClickListener(this);
		select_specialknowledge.setOnClickListener(this);
		select_specialtype.setOnClickListener(this);
		cancle_screen.setOnClickListener(this);
		// Sets the header and footer texts of the pull-to-refresh view.
		initPullToRefreshData();
		// Role 1 maps an exact Grade string to a stage; any Grade not listed falls back to 初中, so
		// this role always gets a first course request.
		if (user.UserRole == 1) {
			if (user.Grade.equals("一年级") || user.Grade.equals("二年级") || user.Grade.equals("三年级")
					|| user.Grade.equals("四年级") || user.Grade.equals("五年级") || user.Grade.equals("六年级")) {
				mFlag = 0;
				tv_select_subject.setText("小学");
				requestSpecialTrainCourseMainData(pageIndex, true, "小学", "", 0);
			} else if (user.Grade.equals("七年级") || user.Grade.equals("八年级") || user.Grade.equals("九年级")) {
				mFlag = 1;
				tv_select_subject.setText("初中");
				requestSpecialTrainCourseMainData(pageIndex, true, "初中", "", 0);
			} else if (user.Grade.equals("高一") || user.Grade.equals("高二") || user.Grade.equals("高三(文)")
					|| user.Grade.equals("高三(理)")) {
				mFlag = 2;
				tv_select_subject.setText("高中");
				requestSpecialTrainCourseMainData(pageIndex, true, "高中", "", 0);
			} else {
				mFlag = 1;
				tv_select_subject.setText("初中");
				requestSpecialTrainCourseMainData(pageIndex, true, "初中", "", 0);
			}
		} else if (user.UserRole == 2 || user.UserRole == 4) {
			if (user.Grade.contains("高中") && user.Grade.contains("初中") && user.Grade.contains("小学")) {
				mFlag = 2;
				tv_select_subject.setText("高中");
				requestSpecialTrainCourseMainData(1, true, "高中", "", 0);
			} else if (user.Grade.contains("高中") && user.Grade.contains("初中")) {
				mFlag = 2;
				tv_select_subject.setText("高中");
				requestSpecialTrainCourseMainData(1, true, "高中", "", 0);
			} else if (user.Grade.contains("高中") && user.Grade.contains("小学")) {
				mFlag = 2;
				tv_select_subject.setText("高中");
				requestSpecialTrainCourseMainData(1, true, "高中", "", 0);
			} else if (user.Grade.contains("小学") && user.Grade.contains("初中")) {
				mFlag = 1;
				tv_select_subject.setText("初中");
				requestSpecialTrainCourseMainData(1, true, "初中", "", 0);
			} else if (user.Grade.contains("高中")) {
				mFlag = 2;
				tv_select_subject.setText("高中");
				requestSpecialTrainCourseMainData(1, true, "高中", "", 0);
			} else if (user.Grade.contains("初中")) {
				mFlag = 1;
				tv_select_subject.setText("初中");
				requestSpecialTrainCourseMainData(1, true, "初中", "", 0);
			} else if (user.Grade.contains("小学")) {
				mFlag = 0;
				tv_select_subject.setText("小学");
				requestSpecialTrainCourseMainData(1, true, "小学", "", 0);
			} 
		}
		// Loads knowledge points for whatever stage was chosen above; this runs even when no
		// course request was sent.
		requestKnowledgeData(mFlag);
		// Tells the adapter whether the list is moving, and redraws the rows each time the scroll
		// state changes.
		ptrlSpecialTrain.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isScrolling = false;
					specialTrainCourseAdapter.setScroll(isScrolling);
					specialTrainCourseAdapter.notifyDataSetChanged();
				} else {
					specialTrainCourseAdapter.setScroll(isScrolling);
					specialTrainCourseAdapter.notifyDataSetChanged();
					isScrolling = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Both callbacks rebuild the request from mFlag and the two filter ids, where PointID 0
		// means no knowledge filter and TableID 0 means no type filter.
		ptrlSpecialTrain.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The four branches per stage cover every zero/non-zero pair and reduce to:
				// pointId is empty when PointID is 0 and its decimal string otherwise, and tabId
				// is TableID. For example, PointID 0 and TableID 7 send an empty pointId and tabId
				// 7.
				isRefresh = true;
				if (mFlag == 0) {// 小学
					// Asks for the current pageIndex rather than page 1, with isRefresh true, so
					// that page replaces whatever the list showed.
					if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学", "", selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学",
								String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
					} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学", "", 0);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学",
								String.valueOf(SelectKnowledgePopupWindow.PointID), selectTypePopupWindow.TableID);
					}
				} else if (mFlag == 1) {// 初中
					if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中", "", selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
					} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中", "", 0);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), selectTypePopupWindow.TableID);
					}
				} else if (mFlag == 2) {// 高中
					if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", "", selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
					} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", "", 0);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), selectTypePopupWindow.TableID);
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Load-more: isRefresh false makes the response go to the existing adapter through
				// setmList instead of a new adapter.
				isRefresh = false;
				// Works on a copy so pageIndex only moves when there is a further page; with
				// totalPages 3 and pageIndex 3 nothing is requested. Before any response with
				// items, totalPages is 0, so every pull lands in the first branch.
				int flag = pageIndex;
				if (pageIndex >= totalPages || pageIndex == totalPages) {
					// no more pages: show the hint and end the refresh
					Message msg = new Message();
					msg.what = 0;
					handler1.sendMessage(msg);
				} else {
					// pageIndex is advanced before the request is made; if that request fails,
					// onFailure moves it back. For example 2 becomes 3 here and returns to 2.
					pageIndex = ++flag;
					int pages = pageIndex;
					if (mFlag == 0) {// 小学
						if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pages, isRefresh, "小学", "",
									selectTypePopupWindow.TableID);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pages, isRefresh, "小学",
									String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
						} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pages, isRefresh, "小学", "", 0);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pages, isRefresh, "小学",
									String.valueOf(SelectKnowledgePopupWindow.PointID),
									selectTypePopupWindow.TableID);
						}
					} else if (mFlag == 1) {// 初中
						if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pages, isRefresh, "初中", "",
									selectTypePopupWindow.TableID);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pages, isRefresh, "初中",
									String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
						} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pages, isRefresh, "初中", "", 0);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pages, isRefresh, "初中",
									String.valueOf(SelectKnowledgePopupWindow.PointID),
									selectTypePopupWindow.TableID);
						}
					} else if (mFlag == 2) {// 高中
						// Same mapping as in the other stages; pages and pageIndex hold the same
						// value at this point.
						if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", "",
									selectTypePopupWindow.TableID);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pages, isRefresh, "高中",
									String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
						} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pages, isRefresh, "高中", "", 0);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pages, isRefresh, "高中",
									String.valueOf(SelectKnowledgePopupWindow.PointID),
									selectTypePopupWindow.TableID);
						}
					}
				}

			}
		});

	}

	/**
	 * Ends a pull that found no further page by showing the 已无更新的数据 toast and stopping the footer
	 * animation; only code 0 is acted on.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ViewInject.toast("已无更新的数据");
				ptrlSpecialTrain.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Receives choices from the popups, which are given this handler in widgetClick. For codes 2
	 * to 5 msg.obj holds the chosen label, and every case restarts at page 1 with isRefresh true
	 * so the result replaces the list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Code 2 treats the label as a stage: the type and knowledge buttons go back to
				// their default texts and only the stage chip stays visible.
				isRefresh = true;
				String subjectinfo = msg.obj.toString();
				tv_select_subject.setText(subjectinfo);
				tv_select_subject.setTextColor(getResources().getColor(R.color.dialog_des));
				iv_subject_drawable.setImageResource(R.drawable.sxmz);
				t_bg.setVisibility(View.VISIBLE);
				cancle_screen.setVisibility(View.VISIBLE);
				tv_select_type.setText("类型");
				tv_select_knowledge.setText("知识点");
				screen_subject.setVisibility(View.VISIBLE);
				screen_knowledge.setVisibility(View.GONE);
				screen_type.setVisibility(View.GONE);
				// Clearing both ids means only the both-zero branch of each group can match,
				// giving a request such as page 1, 初中, empty pointId and tabId 0.
				SelectKnowledgePopupWindow.PointID = 0;
				selectTypePopupWindow.TableID = 0;
				screen_subject.setText("已筛选" + "\"" + subjectinfo + "\"");
				// A label other than the three stage literals leaves mFlag unchanged.
				if (subjectinfo.equals("小学")) {
					mFlag = 0;
				} else if (subjectinfo.equals("初中")) {
					mFlag = 1;
				} else if (subjectinfo.equals("高中")) {
					mFlag = 2;
				}
				pageIndex = 1;

				if (mFlag == 0) {// 小学
					if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学", "", selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学",
								String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学",
								String.valueOf(SelectKnowledgePopupWindow.PointID), selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学", "", 0);
					}
				} else if (mFlag == 1) {// 初中
					if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中", "", selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中", "", 0);
					}
				} else if (mFlag == 2) {// 高中
					if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", "", selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", "", 0);
					}
				}
				// Reloads knowledge points for the new stage so the next knowledge popup lists
				// that stage's points.
				requestKnowledgeData(mFlag);
				break;
			// Code 3 handles a type label; the request reads TableID as it stands. PointID is not
			// cleared here, so a knowledge filter chosen earlier still applies together with the
			// new type.
			case 3:
				isRefresh = true;
				String typeinfo = msg.obj.toString();
				tv_select_type.setText(typeinfo);
				tv_select_type.setTextColor(getResources().getColor(R.color.dialog_des));
				iv_type_drawable.setImageResource(R.drawable.sxmz);
				t_bg.setVisibility(View.VISIBLE);
				cancle_screen.setVisibility(View.VISIBLE);
				screen_type.setVisibility(View.VISIBLE);
				screen_type.setText("\"" + typeinfo + "\"");
				cancle_screen.setVisibility(View.VISIBLE);
				screen_subject.setVisibility(View.VISIBLE);
				// The stage chip repeats the stage currently shown on tv_select_subject.
				screen_subject.setText("已筛选" + "\"" + tv_select_subject.getText().toString().trim() + "\"");
				pageIndex = 1;
				if (mFlag == 0) {// 小学
					if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学", "", selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学",
								String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学",
								String.valueOf(SelectKnowledgePopupWindow.PointID), selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学", "", 0);
					}
				} else if (mFlag == 1) {// 初中
					if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中", "", selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中", "", 0);
					}
				} else if (mFlag == 2) {// 高中
					if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", "", selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", "", 0);
					}
				}
				break;
			// Code 4 handles a knowledge label: the knowledge popup is rebuilt through
			// requestKnowledgeData and the list restarts at page 1.
			case 4:
				isRefresh = true;
				String knowledgeinfo = msg.obj.toString();
				tv_select_knowledge.setText(knowledgeinfo);
				tv_select_knowledge.setTextColor(getResources().getColor(R.color.dialog_des));
				iv_knowledge_drawable.setImageResource(R.drawable.sxmz);
				t_bg.setVisibility(View.VISIBLE);
				cancle_screen.setVisibility(View.VISIBLE);
				screen_knowledge.setVisibility(View.VISIBLE);
				screen_knowledge.setText("\"" + knowledgeinfo + "\"");
				cancle_screen.setVisibility(View.VISIBLE);
				screen_subject.setVisibility(View.VISIBLE);
				screen_subject.setText("已筛选" + "\"" + tv_select_subject.getText().toString().trim() + "\"");
				requestKnowledgeData(mFlag);
				pageIndex = 1;
				// For the 全部 entry the pointId sent is the text of
				// SelectKnowledgePopupWindow.stringBuffer rather than a single id, and the TableID
				// check alone decides tabId.
				if (knowledgeinfo.equals("全部")) {
					String msgInfo = SelectKnowledgePopupWindow.stringBuffer.toString();
					if (mFlag == 0) {// 小学
						if (selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学", msgInfo,
									selectTypePopupWindow.TableID);
						} else if (selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学", msgInfo, 0);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学", msgInfo,
									selectTypePopupWindow.TableID);
						} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学", msgInfo, 0);
						}
					} else if (mFlag == 1) {// 初中
						if (selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中", msgInfo,
									selectTypePopupWindow.TableID);
						} else if (selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中", msgInfo, 0);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中", msgInfo,
									selectTypePopupWindow.TableID);
						} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中", msgInfo, 0);
						}
					} else if (mFlag == 2) {// 高中
						if (selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", msgInfo,
									selectTypePopupWindow.TableID);
						} else if (selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", msgInfo, 0);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", msgInfo,
									selectTypePopupWindow.TableID);
						} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", msgInfo, 0);
						}
					}
				} else {
					// For a single point the same PointID/TableID mapping as in the other paths
					// applies.
					if (mFlag == 0) {// 小学
						if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学", "",
									selectTypePopupWindow.TableID);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学",
									String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学",
									String.valueOf(SelectKnowledgePopupWindow.PointID),
									selectTypePopupWindow.TableID);
						} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学", "", 0);
						}
					} else if (mFlag == 1) {// 初中
						if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中", "",
									selectTypePopupWindow.TableID);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中",
									String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
						} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中", "", 0);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中",
									String.valueOf(SelectKnowledgePopupWindow.PointID),
									selectTypePopupWindow.TableID);
						}
					} else if (mFlag == 2) {// 高中
						if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", "",
									selectTypePopupWindow.TableID);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中",
									String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
						} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", "", 0);
						} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
							requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中",
									String.valueOf(SelectKnowledgePopupWindow.PointID),
									selectTypePopupWindow.TableID);
						}
					}
				}
				break;
			// Code 5 also handles a knowledge label but does not reload the knowledge list. For 全部
			// the button text goes back to 知识点 while the chip shows 全部.
			case 5:
				isRefresh = true;
				String knowledgeinfo1 = msg.obj.toString();
				if (!knowledgeinfo1.equals("全部")) {
					tv_select_knowledge.setText(knowledgeinfo1);
					tv_select_knowledge.setTextColor(getResources().getColor(R.color.dialog_des));
					iv_knowledge_drawable.setImageResource(R.drawable.sxmz);
					screen_subject.setVisibility(View.VISIBLE);
					t_bg.setVisibility(View.VISIBLE);
					screen_knowledge.setVisibility(View.VISIBLE);
					screen_knowledge.setText("\"" + knowledgeinfo1 + "\"");
					cancle_screen.setVisibility(View.VISIBLE);
					screen_subject.setText("已筛选" + "\"" + tv_select_subject.getText().toString().trim() + "\"");
				} else {
					tv_select_knowledge.setTextColor(getResources().getColor(R.color.dialog_des));
					tv_select_knowledge.setText("知识点");
					iv_knowledge_drawable.setImageResource(R.drawable.sxmz);
					screen_subject.setVisibility(View.VISIBLE);
					t_bg.setVisibility(View.VISIBLE);
					screen_knowledge.setVisibility(View.VISIBLE);
					screen_knowledge.setText("\"" + "全部" + "\"");
					cancle_screen.setVisibility(View.VISIBLE);
					screen_subject.setText("已筛选" + "\"" + tv_select_subject.getText().toString().trim() + "\"");
				}

				// The request uses PointID and TableID as they stand, so here pointId is one id or
				// empty, unlike the 全部 path of code 4.
				pageIndex = 1;
				if (mFlag == 0) {// 小学

					if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学", "", selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学",
								String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
					} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学", "", 0);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "小学",
								String.valueOf(SelectKnowledgePopupWindow.PointID), selectTypePopupWindow.TableID);
					}
				} else if (mFlag == 1) {// 初中
					if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中", "", selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
					} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中", "", 0);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "初中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), selectTypePopupWindow.TableID);
					}
				} else if (mFlag == 2) {// 高中
					if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", "", selectTypePopupWindow.TableID);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), 0);
					} else if (SelectKnowledgePopupWindow.PointID == 0 && selectTypePopupWindow.TableID == 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中", "", 0);
					} else if (SelectKnowledgePopupWindow.PointID != 0 && selectTypePopupWindow.TableID != 0) {
						requestSpecialTrainCourseMainData(pageIndex, isRefresh, "高中",
								String.valueOf(SelectKnowledgePopupWindow.PointID), selectTypePopupWindow.TableID);
					}
				}
				break;
			default:
				break;
			}
		};

	};
	/**
	 * Page count from the last course response that had items; stays 0 until then.
	 */
	int totalPages;
	/**
	 * Field copy of the refresh flag; the course request callbacks read their own parameter of the
	 * same name, not this field.
	 */
	boolean isRefresh = true;
	/**
	 * 1-based page of the course list; advanced by load-more and reset to 1 by each filter change
	 * and by cancel.
	 */
	int pageIndex = 1;
	/**
	 * Leading 全部 entry of the knowledge list, shared by every rebuilt knowledge popup.
	 */
	KnowledgeData fdata;
	/**
	 * Leading 全部 entry of the type list.
	 */
	SpecialTrainTypeData typedata;
	/**
	 * Backs only the first, empty adapter; later responses supply their own lists.
	 */
	ArrayList<SpecialTrainCourseData> trainCourseData;

	/**
	 * Handles the back button, the three filter buttons and cancel. Each filter button highlights
	 * its own text and icon with sheet_wy and sxxz, sets the other two to dialog_des and sxmz,
	 * then shows its popup under itself.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			// PointID is static and so outlives this activity; clearing it keeps the next visit
			// free of a knowledge filter.
			SelectKnowledgePopupWindow.PointID = 0;
			finish();
			break;
		case R.id.select_specialsubject:
			if (selectSubjectPopupWindow != null) {
				try {
					tv_select_subject.setTextColor(getResources().getColor(R.color.sheet_wy));
					iv_subject_drawable.setImageResource(R.drawable.sxxz);
					tv_select_knowledge.setTextColor(getResources().getColor(R.color.dialog_des));
					iv_knowledge_drawable.setImageResource(R.drawable.sxmz);
					tv_select_type.setTextColor(getResources().getColor(R.color.dialog_des));
					iv_type_drawable.setImageResource(R.drawable.sxmz);
					// Giving the popup this activity's handler lets its choice come back as a
					// message handled by the stage case above.
					selectSubjectPopupWindow.setHandler(handler);
					selectSubjectPopupWindow.showAsDropDown(findViewById(R.id.select_specialsubject), 0, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Toast.makeText(SpecialTrainCourseActivity.this, "当前没有任何可筛选学段", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.select_specialknowledge:
			// Starts a fresh GetPoints request, but the popup shown below is the one built from an
			// earlier response; the new popup only replaces the field when its response arrives.
			requestKnowledgeData(mFlag);
			if (selectKnowledgePopupWindow != null) {
				// Clears the knowledge filter every time the knowledge popup opens.
				SelectKnowledgePopupWindow.PointID = 0;
				try {
					tv_select_subject.setTextColor(getResources().getColor(R.color.dialog_des));
					iv_subject_drawable.setImageResource(R.drawable.sxmz);
					tv_select_knowledge.setTextColor(getResources().getColor(R.color.sheet_wy));
					iv_knowledge_drawable.setImageResource(R.drawable.sxxz);
					tv_select_type.setTextColor(getResources().getColor(R.color.dialog_des));
					iv_type_drawable.setImageResource(R.drawable.sxmz);
					selectKnowledgePopupWindow.setHandler(handler);
					selectKnowledgePopupWindow.showAsDropDown(findViewById(R.id.select_specialknowledge), 0, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Toast.makeText(SpecialTrainCourseActivity.this, "当前没有任何可筛选知识点", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.select_specialtype:
			// Refreshes the knowledge popup, not the type popup; the type popup is only built by
			// requestTypeListData.
			requestKnowledgeData(mFlag);
			// Null until GetTabs returned at least one type; until then only the 当前没有任何可筛选类型 toast
			// is shown.
			if (selectTypePopupWindow != null) {
				try {
					tv_select_subject.setTextColor(getResources().getColor(R.color.dialog_des));
					iv_subject_drawable.setImageResource(R.drawable.sxmz);
					tv_select_knowledge.setTextColor(getResources().getColor(R.color.dialog_des));
					iv_knowledge_drawable.setImageResource(R.drawable.sxmz);
					tv_select_type.setTextColor(getResources().getColor(R.color.sheet_wy));
					iv_type_drawable.setImageResource(R.drawable.sxxz);
					selectTypePopupWindow.setHandler(handler);
					selectTypePopupWindow.showAsDropDown(findViewById(R.id.select_specialtype), 0, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Toast.makeText(SpecialTrainCourseActivity.this, "当前没有任何可筛选类型", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.cancel_screen:// 取消筛选
			// Hides the filter bar and chips and resets every button's text, color and icon to the
			// unselected look.
			t_bg.setVisibility(View.GONE);
			cancle_screen.setVisibility(View.GONE);
			screen_subject.setVisibility(View.GONE);
			screen_knowledge.setVisibility(View.GONE);
			screen_type.setVisibility(View.GONE);
			iv_subject_drawable.setImageResource(R.drawable.sxmz);
			iv_knowledge_drawable.setImageResource(R.drawable.sxmz);
			iv_type_drawable.setImageResource(R.drawable.sxmz);
			tv_select_subject.setTextColor(getResources().getColor(R.color.dialog_des));
			tv_select_type.setText("类型");
			tv_select_type.setTextColor(getResources().getColor(R.color.dialog_des));
			tv_select_knowledge.setText("知识点");
			tv_select_knowledge.setTextColor(getResources().getColor(R.color.dialog_des));
			// Clears both filter ids so later pulls ask for the unfiltered list.
			SelectKnowledgePopupWindow.PointID = 0;
			selectTypePopupWindow.TableID = 0;
			// pageIndex is reset to 1, so every branch below requests page 1.
			pageIndex = 1;
			// Same default-stage rules as initWidget, but each branch also reloads the knowledge
			// points for the stage it picks.
			if (user.UserRole == 1) {
				if (user.Grade.equals("一年级") || user.Grade.equals("二年级") || user.Grade.equals("三年级")
						|| user.Grade.equals("四年级") || user.Grade.equals("五年级") || user.Grade.equals("六年级")) {
					mFlag = 0;
					requestKnowledgeData(mFlag);
					tv_select_subject.setText("小学");
					requestSpecialTrainCourseMainData(pageIndex, true, "小学", "", 0);
				} else if (user.Grade.equals("七年级") || user.Grade.equals("八年级") || user.Grade.equals("九年级")) {
					mFlag = 1;
					requestKnowledgeData(mFlag);
					tv_select_subject.setText("初中");
					requestSpecialTrainCourseMainData(pageIndex, true, "初中", "", 0);
				} else if (user.Grade.equals("高一") || user.Grade.equals("高二") || user.Grade.equals("高三(文)")
						|| user.Grade.equals("高三(理)")) {
					mFlag = 2;
					requestKnowledgeData(mFlag);
					tv_select_subject.setText("高中");
					requestSpecialTrainCourseMainData(pageIndex, true, "高中", "", 0);
				} else {
					mFlag = 1;
					requestKnowledgeData(mFlag);
					tv_select_subject.setText("初中");
					requestSpecialTrainCourseMainData(pageIndex, true, "初中", "", 0);
				}
			} else if (user.UserRole == 2 || user.UserRole == 4) {
				if (user.Grade.contains("高中") && user.Grade.contains("初中") && user.Grade.contains("小学")) {
					mFlag = 2;
					requestKnowledgeData(mFlag);
					tv_select_subject.setText("高中");
					requestSpecialTrainCourseMainData(1, true, "高中", "", 0);
				} else if (user.Grade.contains("高中") && user.Grade.contains("初中")) {
					mFlag = 2;
					requestKnowledgeData(mFlag);
					tv_select_subject.setText("高中");
					requestSpecialTrainCourseMainData(1, true, "高中", "", 0);
				} else if (user.Grade.contains("高中") && user.Grade.contains("小学")) {
					mFlag = 2;
					requestKnowledgeData(mFlag);
					tv_select_subject.setText("高中");
					requestSpecialTrainCourseMainData(1, true, "高中", "", 0);
				} else if (user.Grade.contains("小学") && user.Grade.contains("初中")) {
					mFlag = 1;
					requestKnowledgeData(mFlag);
					tv_select_subject.setText("初中");
					requestSpecialTrainCourseMainData(1, true, "初中", "", 0);
				} else if (user.Grade.contains("高中")) {
					mFlag = 2;
					requestKnowledgeData(mFlag);
					tv_select_subject.setText("高中");
					requestSpecialTrainCourseMainData(1, true, "高中", "", 0);
				} else if (user.Grade.contains("初中")) {
					mFlag = 1;
					requestKnowledgeData(mFlag);
					tv_select_subject.setText("初中");
					requestSpecialTrainCourseMainData(1, true, "初中", "", 0);
				} else if (user.Grade.contains("小学")) {
					mFlag = 0;
					requestKnowledgeData(mFlag);
					tv_select_subject.setText("小学");
					requestSpecialTrainCourseMainData(1, true, "小学", "", 0);
				} 
			}
			break;
		}
	}

	/*
	 * 初始化下拉刷新的文本
	 */
	private void initPullToRefreshData() {
		// The header timestamp is taken once, when the screen is set up, not on each pull.
		String sss = TimeUtil.formatDateTime(System.currentTimeMillis());
		// getLoadingLayoutProxy(true, false) addresses the start (header) layout and (false, true)
		// the end (footer) layout; under PULL_FROM_END the footer texts are the ones the user
		// sees.
		ILoadingLayout startLabels = ptrlSpecialTrain.getLoadingLayoutProxy(true, false);
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setPullLabel("下拉刷新");// 下来达到一定距离时，显示的提示
		startLabels.setReleaseLabel("释放开始刷新");// 释放时
		startLabels.setLastUpdatedLabel("最后更新时间:" + sss);
		ILoadingLayout endLabels = ptrlSpecialTrain.getLoadingLayoutProxy(false, true);// 上拉加载的文本
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setReleaseLabel("释放开始加载");
	}

	/**
	 * Posts type 1 to /Course/GetTabs and turns the returned JSON array into
	 * selectTypePopupWindow, with typedata first.
	 */
	public void requestTypeListData() {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("type", 1);
		kjh.post(Config.HttpUrl + "/Course/GetTabs", params, new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					// A null body does nothing, and a body that is not a JSON array throws in
					// getAsJsonArray and ends in the catch; either way the popup keeps its old
					// value.
					if (content != null) {
						JsonArray Jarray = parser.parse(content).getAsJsonArray();
						ArrayList<SpecialTrainTypeData> typeData = new ArrayList<>();
						typeData.add(typedata);
						// An empty array leaves selectTypePopupWindow unset, which makes the type
						// button show its toast.
						if (Jarray != null && Jarray.size() > 0) {
							for (JsonElement obj : Jarray) {
								SpecialTrainTypeData data = gson.fromJson(obj, SpecialTrainTypeData.class);
								typeData.add(data);
							}
							selectTypePopupWindow = new SelectTypePopupWindow(SpecialTrainCourseActivity.this, typeData);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Shows the same timeout toast whatever the failure code.
				Toast.makeText(SpecialTrainCourseActivity.this, "服务器请求超时", Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Fetches knowledge points for a stage code and rebuilds selectKnowledgePopupWindow. Flags 0,
	 * 1 and 2 send 小学, 初中 and 高中 as grade; any other flag sends no grade at all.
	 */
	private void requestKnowledgeData(int flag) {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		if (flag == 0) {
			params.put("grade", "小学");
		} else if (flag == 1) {
			params.put("grade", "初中");
		} else if (flag == 2) {
			params.put("grade", "高中");
		}
		// Subject and type are fixed values for every call.
		params.put("subject", "数学");
		params.put("type", 1);
		kjh.post(Config.HttpUrl + "/Course/GetPoints", params, new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					Gson gson = new Gson();
					if (content != null) {
						JsonParser parser = new JsonParser();
						JsonArray Jarray = parser.parse(content).getAsJsonArray();
						ArrayList<KnowledgeData> typeData = new ArrayList<>();
						typeData.add(fdata);
						// Unlike the type list, the popup is built even for an empty array, and
						// then holds only the 全部 entry.
						if (Jarray != null && Jarray.size() > 0) {
							for (JsonElement obj : Jarray) {
								KnowledgeData data = gson.fromJson(obj, KnowledgeData.class);
								typeData.add(data);
							}
							selectKnowledgePopupWindow = new SelectKnowledgePopupWindow(SpecialTrainCourseActivity.this,
									typeData);
						} else {
							selectKnowledgePopupWindow = new SelectKnowledgePopupWindow(SpecialTrainCourseActivity.this,
									typeData);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Failure leaves the previous knowledge popup, if any, in place.
				Toast.makeText(SpecialTrainCourseActivity.this, "服务器请求超时", Toast.LENGTH_LONG).show();
			}
		});
	}

	/* 请求课程列表 */
	private void requestSpecialTrainCourseMainData(int pageIndex, boolean isRefresh, String grade, String pointId,
			int tabId) {
		// Each call shows its own progress dialog, which the callbacks below cancel. The
		// parameters pageIndex and isRefresh shadow the fields of the same name, so the callbacks
		// see the values of this call, not later changes to the fields.
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(SpecialTrainCourseActivity.this,
				getResources().getString(R.string.loading_data));
		progressDialog.show();
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();

		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);// 用户id
		params.put("grade", grade);// 年级
		params.put("pointId", pointId);
		params.put("tabId", tabId);// 分类id
		params.put("page", pageIndex);// 页
		// Page size 20 must stay in step with the 19 and 20 used to compute totalPages below.
		params.put("size", 20);
		kjh.post(Config.HttpUrl + "/course/square193", params, new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					if (content != null) {
						Gson gson = new Gson();

						SpecialTrainCourseRetData specialTrainCourseRetData = new SpecialTrainCourseRetData();
						specialTrainCourseRetData = gson.fromJson(content, SpecialTrainCourseRetData.class);
						if ((SpecialTrainCourseActivity.this == null) || SpecialTrainCourseActivity.this.isFinishing()) {
							progressDialog.cancel();
						} else {
							progressDialog.cancel();
						}
						// A response without items shows 暂无数据 and leaves the list, pageIndex and
						// totalPages as they were.
						if(specialTrainCourseRetData.getItems() != null){
							// Example with page size 20: count 45 gives 3 pages, count 40 gives 2.
							totalPages = (specialTrainCourseRetData.getCount() + 19) / 20;
							// Refresh builds a new adapter over the returned items so old rows
							// disappear; load-more hands the items to the existing adapter through
							// setmList.
							if (isRefresh) {
								specialTrainCourseAdapter = new SpecialTrainCourseMainAdapter(SpecialTrainCourseActivity.this,
										specialTrainCourseRetData.getItems());
								special_listview.setAdapter(specialTrainCourseAdapter);
								specialTrainCourseAdapter.notifyDataSetChanged();
							} else {
								specialTrainCourseAdapter.setmList(specialTrainCourseRetData.getItems());
								specialTrainCourseAdapter.notifyDataSetChanged();
							}
						}else{
							Toast.makeText(SpecialTrainCourseActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
						}

						// Reached for both outcomes above, so the pull-to-refresh footer stops
						// either way.
						ptrlSpecialTrain.onRefreshComplete();
					} else {
						progressDialog.cancel();
					}
				} catch (Exception ex) {
					// A parse failure still closes the dialog and stops the refresh animation,
					// leaving the list unchanged.
					ex.printStackTrace();
					progressDialog.cancel();
					ptrlSpecialTrain.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Shows the same timeout toast for any failure, then stops the dialog and the
				// refresh animation.
				Toast.makeText(SpecialTrainCourseActivity.this, "服务器请求超时", Toast.LENGTH_LONG).show();
				if ((SpecialTrainCourseActivity.this == null) || SpecialTrainCourseActivity.this.isFinishing()) {
				} else {
					progressDialog.cancel();
				}
				// Undoes the load-more advance: the failed call asked for page pageIndex, so the
				// field goes back one. For example a failed page 3 leaves the field at 2, and the
				// next pull asks for page 3 again.
				if (!isRefresh) {
					SpecialTrainCourseActivity.this.pageIndex = pageIndex - 1;
				}
				ptrlSpecialTrain.onRefreshComplete();
			}
		});
	}

}
