/*
 * Shows the users that the server recommends for the logged-in user, lets them tick rows, and on
 * submit sends friend requests for the ticked users. It then stores that the user's first login is
 * done and opens MainActivity in a new task. setRootView loads the user from the local database
 * before initData posts that user's id. The server's list is copied into exuserlist, which the
 * adapter, the row-tap handler and submit all share.
 */
package com.brirara.koudaifudao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.RecommendAdapter;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.AVLoadingIndicatorView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class RecommendActivity extends BaseActivity {	
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	
	@BindView(click = true, id = R.id.progressBar2)
	AVLoadingIndicatorView progressBar2;

	@BindView(id = R.id.list_layout)
	ListView list_layout;

	/**
	 * Both are set in setRootView: userinfo is the first UserInfo row in the local database, and
	 * its UserId is used both in the request and in submit.
	 */
	KJDB db;
	UserInfo userinfo;
	@BindView(click = true, id = R.id.perfect_submit)
	RelativeLayout perfect_submit;
	RecommendAdapter friendAdapter;
	
	RecommendAdapter recommendAdapter;
	/**
	 * Holds the parsed response; of its two lists only list is read, and its entries are appended
	 * to exuserlist.
	 */
	RecommendUser RecommendUsers;
	
	/**
	 * Each entry's Checked is 1 when ticked; any other value counts as unticked in both the tap
	 * handler and submit.
	 */
	List<ExUserinfo> exuserlist;
	
	private final String RelevancyFriendUrl = Config.HttpUrl + "/Account/GetRelateUserList";
	
	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_text_title.setText("推荐好友");
	}

	@Override
	public void initData() {
		exuserlist = new ArrayList<ExUserinfo>();
		progressBar2.setVisibility(View.VISIBLE);
		KJHttp kjh = new KJHttp();
		// The HTTP cache is cleared before posting so that an earlier stored response is not
		// reused for this list.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", userinfo.UserId);
		kjh.post(RelevancyFriendUrl, params, new HttpCallBack(){
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// On failure only the spinner is hidden, so the list stays empty and no message is
				// shown.
				progressBar2.setVisibility(View.GONE);
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressBar2.setVisibility(View.GONE);
				try{
					Gson gson = new Gson();
					Type type = new TypeToken<RecommendUser>(){}.getType();
					RecommendUsers = gson.fromJson(t, type);
					// A body that Gson parses to null, such as an empty string, or one without a
					// list field, stops here with a toast and no adapter.
					if (RecommendUsers == null || RecommendUsers.list == null) {
						ViewInject.toast("获取推荐好友出现问题");
						return;
					}
					exuserlist.addAll(RecommendUsers.list);
					// The adapter wraps the same exuserlist instance, so the tap handler's changes
					// to Checked appear after notifyDataSetChanged.
					recommendAdapter = new RecommendAdapter(
							RecommendActivity.this, exuserlist);
					list_layout.setAdapter(recommendAdapter);

					// tapping a row toggles its checked state
					list_layout
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// For example, Checked 1 becomes 0, while 0 or any other value
									// becomes 1.
									if (exuserlist.get(position).Checked == 1) {
										exuserlist.get(position).Checked = 0;
									} else {
										exuserlist.get(position).Checked = 1;
									}
									recommendAdapter.notifyDataSetChanged();
								}
							});
				}catch (IllegalStateException e) {
					ViewInject.toast("获取推荐好友出现问题");
				}catch (JsonParseException e) {
					ViewInject.toast("获取推荐好友出现问题");
				}
			}
		});
		super.initData();
	}

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_recommend);
		db = SingletonDB.getInstance().db;
		userinfo = db.findAll(UserInfo.class).get(0);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.perfect_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Joins the ids of ticked rows with commas. For example, ticked ids 5 and 9 give "5,9,", and
	 * the trailing comma is cut to give "5,9". With nothing ticked no request is sent, but the
	 * flag is still cleared and navigation still happens.
	 */
	void submit() {
		String to = "";
		if (exuserlist != null) {
			for (int i = 0; i < exuserlist.size(); i++) {
				if (exuserlist.get(i).Checked == 1) {
					to = to + exuserlist.get(i).UserId + ",";
				}
			}
		}
		if (!StringUtils.isEmpty(to)) {
			to = to.substring(0, to.length() - 1);
			FriendInfo.ApplyFriends(userinfo.UserId, to);
		}
		userinfo.IsFirstLogin = 0;
		// The update matches on UserId, so only this user's stored row is rewritten with
		// IsFirstLogin 0.
		db.update(userinfo, "UserId=" + userinfo.UserId);

		Intent it = new Intent();
		it.setClass(this, MainActivity.class);
		// NEW_TASK with CLEAR_TASK removes this screen and everything below it, so Back from
		// MainActivity does not return here.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(it);
	}

	/**
	 * Gson fills these fields by matching the JSON property names.
	 */
	private class RecommendUser implements Serializable{
		private static final long serialVersionUID = -4716264551272791572L;
		List<ExUserinfo> recommend;
		List<ExUserinfo> list;
	}
	
	/**
	 * Gson leaves Checked at 0 when the JSON has no such field, so rows start unticked.
	 */
	public class ExUserinfo extends UserInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public int Checked;
	}
	
}
