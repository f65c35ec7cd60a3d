/*
 * Lists the join-member rows stored for one chat room. onCreate reads the room id from the Room_Id
 * extra. initViews then queries the local joinMember table for rows whose ChatId matches that id
 * and hands them to a ValidateAdapter, together with the signed-in user's id and nickname.
 */
package com.brirara.koudaifudao;

import User.JoinMember;
import User.UserInfo;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.List;

import unnamed.ValidateAdapter;

/**
 * 验证成员
 * */
public class ValidateActivity extends BaseActivity {
	ListView validateList;
	ImageButton backButton;
	String chatId;
	private ValidateAdapter validateAdapter;
	List<JoinMember> joinMembers=null;
	UserInfo currentUser=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.validate);
		chatId = getIntent().getStringExtra("Room_Id");
		initViews();
	}

	/**
	 * If either query throws SQLException, the list is left without an adapter, but the back
	 * button below is still wired.
	 */
	void initViews() {
		try {
			validateList = (ListView) findViewById(R.id.listView_validate);
			currentUser=MyAppLication.userDao.queryBuilder().queryForFirst();
			 joinMembers= MyAppLication.joinMemberDao.queryBuilder().where().eq("ChatId", chatId).query();
			 validateAdapter = new ValidateAdapter(ValidateActivity.this, joinMembers, currentUser.Userid,chatId,currentUser.NickName);
				validateList.setAdapter(validateAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		backButton = (ImageButton) findViewById(R.id.icon_back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
}
