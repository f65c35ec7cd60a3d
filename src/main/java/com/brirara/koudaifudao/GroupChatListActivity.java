/*
 * Lists top-level chats (Pid 0), newest Timer first, with public accounts shown above them as
 * chat-like rows. onCreate builds the views, creates the adapter over an empty list plus the first
 * stored user, and attaches the listeners. Each onResume reloads from the database and hands the
 * new list to the adapter through setData. Each chat's stored members JSON is parsed into Member
 * objects for its row.
 */
package com.brirara.koudaifudao;

import User.ChatInfo;
import User.ChatInfo.Member;
import User.PublicUser;
import User.UserInfo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SelectAllClickListener;
import unnamed.ChatItemClickListener;
import unnamed.BackButtonClickListener;
import unnamed.SaveClickListener;
import unnamed.ChatListAdapter;

public class GroupChatListActivity extends Activity {
	
	private ListView listView;
	private TextView selectAllText;
	private ImageButton backButton;
	private ImageView saveImage;
	
	/**
	 * Replaced by a new query result on each loadChats, so the adapter sees the new list only
	 * through setData.
	 */
	public List<ChatInfo> chatInfos;
	public ChatListAdapter adapter;
	/**
	 * First row of the user table; stays null if the query throws.
	 */
	public UserInfo currentUser = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chatlist);
		
		initViews();
		initAdapter();
		setListeners();
	}
	
	public void setListeners() {
		selectAllText.setOnClickListener(new SelectAllClickListener(this));
		listView.setOnItemClickListener(new ChatItemClickListener(this));
		backButton.setOnClickListener(new BackButtonClickListener(this));
		saveImage.setOnClickListener(new SaveClickListener(this));
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_groupchatlist);
		selectAllText = (TextView) findViewById(R.id.tv_selectall);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		saveImage = (ImageView) findViewById(R.id.iv_save);
	}

	private void initAdapter() {
		chatInfos = new ArrayList<ChatInfo>();
		Log.i("GroupChatListActivity", "ChatInfos.size="+chatInfos
				.size());		
		
		try {
			currentUser = MyAppLication.userDao.queryBuilder()
					.queryForFirst();
		} catch (SQLException e) {	
			e.printStackTrace();
		}
		adapter = new ChatListAdapter(this, chatInfos, currentUser);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume(){
		// Any failure while loading is printed, and onResume still completes.
		try{
			loadChats();
			refreshAdapter();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onResume();
	}
	private void loadChats() throws SQLException, JSONException {
		// Clears the list currently held before the reference moves to the fresh query result.
		chatInfos.clear();
		chatInfos = MyAppLication.chatDao.queryBuilder().orderBy("Timer", false).where()
				.eq("Pid", 0).query();

		List<PublicUser> puChatArr = MyAppLication.publicUserDao.queryBuilder().query();

		if (chatInfos != null && chatInfos.size() > 0) {
			long len = chatInfos.size();

			for (int i = 0; i < len; i++) {

				// Members starts empty, so a chat whose JSON fails to parse is still listed, with
				// a logged warning, just without members.
				chatInfos.get(i).Members = new ArrayList<ChatInfo.Member>();
				try {
				JSONArray jsonUserArray = new JSONArray(
						chatInfos.get(i).members);

				for (int j = 0; j < jsonUserArray.length(); j++) {
					JSONObject userObject = jsonUserArray.getJSONObject(j);
					Member oneMember = new Member();
					oneMember.MemberRole = userObject.getInt("MemberRole");
					oneMember.NoticeFlag = userObject.getInt("NoticeFlag");

					oneMember.UserInfo = new UserInfo();
					JSONObject oneRoom = userObject.getJSONObject("UserInfo");
					oneMember.UserInfo.Userid = oneRoom.getInt("UserId");
					oneMember.UserInfo.Avatar = oneRoom.getString("Avatar");

					oneMember.UserInfo.NickName = oneRoom.getString("NickName");

					oneMember.UserInfo.QRCodeImg = oneRoom
							.getString("QRCodeImg");

					chatInfos.get(i).Members.add(oneMember);
				}
				} catch (JSONException e) {
					Log.w("GroupChatListActivity", "Members parse failed for chat " + i, e);
				}
			}
		}

		if (puChatArr == null || puChatArr.size() > 0) {

			// Each public account becomes a ChatInfo whose ChatId is the account's Userid and
			// whose MemberCount is -1. Inserting each one at index 0 reverses their order, so
			// accounts [A, B] are listed as B, A, ahead of the chats.
			for (PublicUser pu : puChatArr) {
				ChatInfo pc = new ChatInfo();
				pc.ChatId = pu.Userid;
				pc.ChatName = pu.NickName;
				pc.ChatImg = pu.Avatar;
				pc.Pid = 0;
				pc.UpdataCount = pu.NewMessage;
				pc.MemberCount = -1;

				chatInfos.add(0, pc);
			}
			adapter.notifyDataSetChanged();
		}

	}
	private void refreshAdapter() {
		if (adapter != null) {
			adapter.setData(chatInfos);
		}
	}
}
