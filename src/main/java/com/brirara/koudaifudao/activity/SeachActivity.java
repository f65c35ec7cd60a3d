/*
 * Searches for friends by the "key" extra from the launching intent and lists the matches.
 * initData loads the first stored user, reads the key and posts both to the fuzzy-search endpoint.
 * The success callback parses the reply into a Friend object and hands its list and the user to a
 * SeachAdapter. initWidget turns the loading indicator on, and the indicator is hidden again when
 * the request succeeds or fails. Only on success is the list made visible.
 */
package com.brirara.koudaifudao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.SeachAdapter;
import com.brirara.koudaifudao.bean.Friend;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 搜索好友类
 *
 */
public class SeachActivity extends BaseActivity{
	
	@BindView(click=true,id=R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	
	@BindView(id=R.id.titlebar_text_title)
	TextView titlebar_text_title;
	
	@BindView(id=R.id.progressBar2)
	AVLoadingIndicatorView progressBar2;
	
	@BindView(id=R.id.seach_list)
	private ListView mList;
	
	private KJDB db;
	private UserInfo user;
	String seachkey;
	List<FriendInfo> seachlist;
	SeachAdapter adapter;
	
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_seach);
	}
	@Override
	public void initData() {
		super.initData();
		db = SingletonDB.getInstance().db;
		// Assumes at least one UserInfo row is stored, because on an empty table get(0) throws
		// before any search starts.
		user = db.findAll(UserInfo.class).get(0);
		seachkey = getIntent().getStringExtra("key");
		getSearchFriendUrl(seachkey);
	}
	
	/**
	 * 搜索好友
	 */
	void getSearchFriendUrl(String seachkey){
		HttpConfig config =new HttpConfig();
		KJHttp kjh =new KJHttp(config);
		// Clears the KJHttp cache before posting, so the result comes from the server and not from
		// an earlier stored reply.
		kjh.cleanCache();
		HttpParams params =new HttpParams();
		params.put("key", seachkey);
		params.put("userid", user.UserId);
		params.put("size", 100);
		kjh.post(Config.HttpUrl+"/friends/FuzzySearch",params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				// Hides the indicator on failure too, so it does not keep spinning behind the
				// toast. The list is not touched on this path.
				progressBar2.setVisibility(View.GONE);
				ViewInject.toast("搜索好友出现问题");
				super.onFailure(errorNo, strMsg);
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson =new Gson();
				Type type =new TypeToken<Friend>(){
				}.getType();
				// The whole reply is read as a single Friend object, and its list field holds the
				// matches shown below.
				Friend friendlist=gson.fromJson(t, type);
				seachlist =friendlist.list;
				adapter =new SeachAdapter(SeachActivity.this, seachlist, user);
				mList.setAdapter(adapter);
				progressBar2.setVisibility(View.GONE);
				mList.setVisibility(View.VISIBLE);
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

		default:
			break;
		}
	}
	@Override
	public void initWidget() {
		super.initWidget();
		progressBar2.setVisibility(View.VISIBLE);
		titlebar_text_title.setText("搜索好友");
		titlebar_img_back.setImageResource(R.drawable.back_selector);
	}
	
	

}
