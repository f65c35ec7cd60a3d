/*
 * Screen for adding friends. onCreate hides the title bar, sets the layout and calls initViews.
 * initViews loads the first stored user record and wires the back button, the search button and
 * five entry rows to listener objects. Each listener receives this activity, which is why
 * searchInput, user and handler are public: the listeners and the handler read and update them
 * from outside the class.
 */
package com.brirara.koudaifudao;

import User.UserInfo;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import unnamed.AddFriendBackListener;
import unnamed.AddFriendFujinListener;
import unnamed.AddFriendHandler;
import unnamed.AddFriendPhoneListener;
import unnamed.AddFriendQqListener;
import unnamed.AddFriendSaosaoListener;
import unnamed.AddFriendSearchListener;
import unnamed.AddFriendWeixinListener;

public class AddFriendActivity extends BaseActivity
{
	ImageButton backButton;
	Button searchButton;
	public EditText searchInput;
	public UserInfo user = null;
	RelativeLayout searchPhoneLayout;
	RelativeLayout searchQqLayout;
	RelativeLayout searchWeixinLayout;
	RelativeLayout searchSaosaoLayout;
	RelativeLayout searchFujinLayout;
	/**
	 * Created when the activity is constructed and bound to this instance, so it exists before
	 * onCreate runs.
	 */
	public Handler handler = new AddFriendHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
       
        // Must run before setContentView; Android rejects window features requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_friend);    
        initViews();
	}
	void initViews(){
		try {
			// If the query throws, the exception is only printed and user stays null for the
			// listeners.
			user = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new AddFriendBackListener(this));
		searchButton = (Button) findViewById(R.id.searBut);
		searchInput = (EditText) findViewById(R.id.searchEdit);
		searchButton.setOnClickListener(new AddFriendSearchListener(this));
		searchQqLayout = (RelativeLayout) findViewById(R.id.search_qq_layout);
		searchQqLayout.setOnClickListener(new AddFriendQqListener(this));
		searchWeixinLayout = (RelativeLayout) findViewById(R.id.search_weixin_layout);
		searchWeixinLayout.setOnClickListener(new AddFriendWeixinListener(this));
		searchPhoneLayout = (RelativeLayout) findViewById(R.id.search_phone_layout);
		searchPhoneLayout.setOnClickListener(new AddFriendPhoneListener(this));
		searchSaosaoLayout = (RelativeLayout) findViewById(R.id.search_saosao_layout);
		searchSaosaoLayout.setOnClickListener(new AddFriendSaosaoListener(this));
		searchFujinLayout = (RelativeLayout) findViewById(R.id.search_fujin_layout);
		searchFujinLayout.setOnClickListener(new AddFriendFujinListener(this));
	}
}
