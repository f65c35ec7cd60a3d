package com.brirara.koudaifudao;

import User.ApplyFriend;
import User.UserInfo;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.koudaifudao.view.SideBar;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import unnamed.AddFriendListener;
import unnamed.CharacterParser;
import unnamed.CommunicationNewFriendListener;
import unnamed.FriendItemClickListener;
import unnamed.PinyinComparator;
import unnamed.SideBarLetterListener;
import unnamed.SortAdapter;

/**
 * Friend list sorted by pinyin initial, with a side letter bar and a badge counting unread friend
 * requests.
 */
@SuppressLint({ "ValidFragment", "DefaultLocale" })
public class CommunicationFragment extends Fragment {
	private ListView friendList;
	private List<UserInfo> friends;
	private SideBar sideBar;
	private TextView dialog;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private RelativeLayout newFriendLayout;
	private RelativeLayout newFriendIconLayout;
	private TextView newFriendNum;
	// These static accessors give the listener classes access to private state.
	public static ListView getFriendListView(CommunicationFragment communicationFragment) {
		return communicationFragment.friendList;
	}

	public static SortAdapter getAdapter(CommunicationFragment communicationFragment) {
		return communicationFragment.adapter;
	}

	public static List getFriends(CommunicationFragment communicationFragment) {
		return communicationFragment.friends;
	}
	public static Context getFragmentContext(CommunicationFragment fragment){
		return fragment.context;
	}

	private ImageView addFriendButton;
	private SortAdapter adapter;
	private Context context;
	public CommunicationFragment(Context context) {
		this.context = context;

	}
	// A request counts as unread when isread is anything other than 1. A failed query counts as 0.
	int countUnreadRequests(){
		List<ApplyFriend> requests = null;
		try {
			requests = MyAppLication.applyFriendDao
					.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		int num = 0;
		if(requests != null){
			for(ApplyFriend r:requests){
				if(r.isread != 1){
					num ++;
				}
			}
			return num;
		}else{
			return 0;
		}
	}
	int unreadCount;
	// Only rows that are not yet 1 are written back, so already read requests cause no update.
	public void markRequestsRead(){
		try {
			List<ApplyFriend> requests = MyAppLication.applyFriendDao
					.queryForAll();
			if(requests != null){
				for(ApplyFriend r:requests){
					if(r.isread != 1){
						r.isread = 1;
						MyAppLication.applyFriendDao.update(r);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	// Runs every time the fragment returns. It depends on onCreateView having bound
	// newFriendIconLayout and newFriendNum.
	@Override
	public void onResume(){
		super.onResume();
		unreadCount = countUnreadRequests();
		if(unreadCount <= 0){
			newFriendIconLayout.setVisibility(View.GONE);
		}else{
			newFriendIconLayout.setVisibility(View.VISIBLE);
			newFriendNum.setText(unreadCount+"");;
		}
		refreshFriends();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.communication, container, false);
		initViews(v);
		return v;
	}

	

	// The friends list is loaded and sorted before the adapter is built, so the first display is
	// already in order.
	private void initViews(View v) {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) v.findViewById(R.id.sidrbar);
		dialog = (TextView) v.findViewById(R.id.dialog);
		newFriendIconLayout = (RelativeLayout)v.findViewById(R.id.newFriend_icon);
		newFriendNum = (TextView)v.findViewById(R.id.newFriend_num);
		newFriendLayout = (RelativeLayout)v.findViewById(R.id.newFriendLayout);
		newFriendLayout.setOnClickListener(new CommunicationNewFriendListener(this));
		sideBar.setTextView(dialog);
		
		sideBar.setOnTouchingLetterChangedListener(new SideBarLetterListener(this));

		friendList = (ListView) v.findViewById(R.id.country_lvcountry);
		friendList.setOnItemClickListener(new FriendItemClickListener(this));

		friends = loadFriends();
		Collections.sort(friends, pinyinComparator);
		adapter = new SortAdapter(context,friends);
		friendList.setAdapter(adapter);
		friendList.setCacheColorHint(R.color.gray_item_color);
		addFriendButton = (ImageView) v.findViewById(R.id.addfriend);
		addFriendButton.setOnClickListener(new AddFriendListener(this));
	}

	// The display name is monicker when it is non-empty, otherwise NickName. The sort letter is
	// the first pinyin character upper-cased when it is A–Z, otherwise "#". For example, "zhang"
	// gives "Z", "3ren" gives "#", and empty pinyin gives "#".
	private List<UserInfo> loadFriends() {
		List<UserInfo> friends = null;
		try {
			friends = MyAppLication.friendDao
					.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < friends.size(); i++) {
			if (friends.get(i).monicker != null
					&& !friends.get(i).monicker.equals("")) {
				friends.get(i).name = friends.get(i).monicker;
			} else {
				friends.get(i).name = friends.get(i).NickName;
			}
		}
		for (int i = 0; i < friends.size(); i++) {
			String pinyin = characterParser
					.toPinyin(friends.get(i).name);
			if (pinyin == null || pinyin.equals("")) {
				pinyin = "#";
			}
			String sortString = pinyin.substring(0, 1).toUpperCase();

			if (sortString.matches("[A-Z]")) {
				friends.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				friends.get(i).setSortLetters("#");
			}
		}

		return friends;
	}
	// Does nothing until friends has been loaded once. clear() empties the old list object before
	// a fresh query replaces it, and the new list is then handed to the adapter.
	public void refreshFriends() {
		if(friends != null){
			friends.clear();
			try {
				friends = MyAppLication.friendDao
						.queryForAll();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < friends.size(); i++) {
				if (friends.get(i).monicker != null
						&& !friends.get(i).monicker.equals("")) {
					friends.get(i).name = friends.get(i).monicker;
				} else {
					friends.get(i).name = friends.get(i).NickName;
				}
			}
			for (int i = 0; i < friends.size(); i++) {
				String pinyin = characterParser
						.toPinyin(friends.get(i).name);
				if (pinyin == null || pinyin.equals("")) {
					pinyin = "#";
				}
				String sortString = pinyin
						.substring(0, 1).toUpperCase();

				if (sortString.matches("[A-Z]")) {
					friends.get(i).setSortLetters(sortString.toUpperCase());
				} else {
					friends.get(i).setSortLetters("#");
				}
			}


			Collections.sort(friends, pinyinComparator);
			adapter.updateList((List)friends);
			friendList.invalidate();
		}
		
	}
	// When the fragment is detached, the count is still stored but the views are not touched.
	public void updateNewFriendBadge(){
		unreadCount = countUnreadRequests();
		if(getActivity() != null){
			if(unreadCount <= 0){
				newFriendIconLayout.setVisibility(View.GONE);
			}else{
				newFriendIconLayout.setVisibility(View.VISIBLE);
				newFriendNum.setText(unreadCount+"");;
			}
		}
	}
}
