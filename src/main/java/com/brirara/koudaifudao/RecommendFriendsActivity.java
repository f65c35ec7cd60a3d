/*
 * Shows two grids of related users, one for teachers and one for friends, fetched for the current
 * user. loadRecommendFriends binds the grids and loads the current user from the local table. It
 * then creates three empty lists, sends the request under code 12, and hands this activity to
 * RecommendFriendsCallback. The lists, grids and adapters are public so the callback and the
 * submit listener can fill and read them.
 */
package com.brirara.koudaifudao;

import MyControl.MyGridView;

import User.UserInfo;

import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.brirara.NetWork.MyAsync;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FriendGridAdapter;
import unnamed.RecommendFriendsCallback;
import unnamed.RecommendFriendsSubmitListener;
import unnamed.TeacherGridAdapter;

public class RecommendFriendsActivity extends BaseActivity{
	public MyGridView teacherView,friendView;
	RelativeLayout submitLayout;
	public UserInfo currentUser = null;
	public ArrayList<UserInfo> teacherList = null,friendList = null,recommendList = null;
	public TeacherGridAdapter teacherAdapter;
	public FriendGridAdapter friendAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend_friends);
		loadRecommendFriends();
	}
	void loadRecommendFriends(){
		teacherView = (MyGridView)findViewById(R.id.teachv);
		friendView = (MyGridView)findViewById(R.id.friendv);
		try {
			// queryForFirst gives null when the user table is empty, and the next step reads
			// currentUser.Userid.
			currentUser = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The lists are created before the request starts, so they already exist when the callback
		// is handed this activity.
		teacherList = new ArrayList<UserInfo>();
		friendList = new ArrayList<UserInfo>();
		recommendList = new ArrayList<UserInfo>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("userid", currentUser.Userid);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync getRecommend = new MyAsync(RecommendFriendsActivity.this, true, "http://api.tutorapp.example/Account/GetRelateUserList", obj, null, "获取推荐好友列表", 12);
		getRecommend.setUserInfoListener(new RecommendFriendsCallback(this));
		getRecommend.startRequest();
		submitLayout = (RelativeLayout)findViewById(R.id.submit);
		// The submit listener is attached only after the request has been started.
		submitLayout.setOnClickListener(new RecommendFriendsSubmitListener(this));
	}
	
}
