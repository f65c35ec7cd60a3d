/*
 * Shows fuzzy-search results for a key passed in the launching intent. onCreate empties the shared
 * MyAppLication.searchResults list, and initViews sends the search request for up to 100 results.
 * initViews then binds a SearchResultAdapter to that same shared list, so SearchResultListener's
 * reply becomes visible through the adapter. Pressing back empties the shared list again, leaving
 * no stale results for the next search.
 */
package com.brirara.koudaifudao;

import User.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.brirara.NetWork.MyAsync;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SearchBackListener;
import unnamed.SearchResultAdapter;
import unnamed.SearchResultListener;

public class AddSearchActivity extends BaseActivity
{
	ImageButton backButton;
	ListView resultList;
	public SearchResultAdapter adapter;
	List<UserInfo> users=null;
    @Override
	public void onCreate(Bundle savedInstanceState) {

        // Called before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friend_ret);
       // Cleared before the adapter is built so results from an earlier search are not shown.
       MyAppLication.searchResults.clear();
		initViews();
	}
    void initViews(){
    	JSONObject param=new JSONObject();//外层结构
		Intent intent = getIntent();
		try {
			// Both the request and the adapter use the first stored user, so at least one user
			// record has to exist.
			users = MyAppLication.userDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			param.put("key", intent.getStringExtra("key"));
			param.put("userid", users.get(0).Userid);
			param.put("size", 100);
			MyAsync async = new MyAsync(AddSearchActivity.this,true, "https://api.tutoring.example/friends/FuzzySearch", param, null, "搜索朋友列表...", 6);
			async.setUserInfoListener(new SearchResultListener(this));
			async.startRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new SearchBackListener(this));
		resultList = (ListView) findViewById(R.id.search_friends_list);
		adapter = new SearchResultAdapter(this,MyAppLication.searchResults,users.get(0));
		resultList.setDivider(null);
		resultList.setAdapter(adapter);
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Clears the shared results on the back key's down event, then lets default handling
	    // finish the activity.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	        MyAppLication.searchResults.clear();
	    }
	    return super.onKeyDown(keyCode, event);
	}


}
