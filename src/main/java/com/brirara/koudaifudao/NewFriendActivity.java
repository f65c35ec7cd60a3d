/*
 * Lists friend requests stored through applyFriendDao, with the highest Userid first, and marks
 * each one whose sender is already in friendDao. initFriendList loads and marks the list, gives it
 * to FriendRequestAdapter, and wires the add and back controls. onResume tells the adapter to
 * redraw from the same list object.
 */
package com.brirara.koudaifudao;

import User.ApplyFriend;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import unnamed.FriendRequestAdapter;
import unnamed.NewFriendAddClickListener;
import unnamed.NewFriendBackClickListener;

public class NewFriendActivity extends BaseActivity {
	
	ImageView addFriendButton;

	private ListView friendListView;

	private List<ApplyFriend> sParts;

	FriendRequestAdapter friendAdapter;
	ImageButton backButton;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newfriend);
		initFriendList();

	}



	void initFriendList() {

		
		friendListView = (ListView) findViewById(R.id.newfriendlist);

		try {
			// Sorted ascending by Userid here and reversed once marking is done, so the list ends
			// in descending Userid order.
			sParts = MyAppLication.applyFriendDao.queryBuilder().orderBy("Userid", true)
					.query();
			// Mark requests whose sender is already stored as a friend
			for (int i = 0; i < sParts.size(); i++) {
				// Runs one extra query per request, matching on Userid only.
				Object object = MyAppLication.friendDao.queryBuilder().where()
						.eq("Userid", sParts.get(i).Userid).queryForFirst();
				if (object != null) {
					sParts.get(i).IsFriend = 1;
				}

			}
			Collections.reverse(sParts);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		friendAdapter = new FriendRequestAdapter(this, sParts);
		friendListView.setAdapter(friendAdapter);

		addFriendButton = (ImageView) findViewById(R.id.addfriend);
		addFriendButton.setOnClickListener(new NewFriendAddClickListener(this));


	    backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new NewFriendBackClickListener(this));

	}


	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the adapter is always set by then.
		friendAdapter.notifyDataSetChanged();
	}
	
}
