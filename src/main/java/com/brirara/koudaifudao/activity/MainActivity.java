/*
 * The home screen, with four tab fragments for tutoring, friends, find and profile, all added once
 * and switched by hiding and showing. It loads the logged-in user and the chat and friend lists
 * from the local KJDB into static fields the fragments share, and keeps the message service bound
 * while it lives. Each time it resumes, it refreshes friends, the friend-circle unread count and
 * the profile tab. The push callbacks reload the lists from the database, tell a fragment to
 * refresh only once its view exists, and update the red dots on the tabs.
 */
package com.brirara.koudaifudao.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.CourseDynamicInfo;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.service.ReceiveMessageService;
import com.brirara.koudaifudao.ui.fragment.CoachFragment;
import com.brirara.koudaifudao.ui.fragment.FindFragment;
import com.brirara.koudaifudao.ui.fragment.FriendFragment;
import com.brirara.koudaifudao.ui.fragment.MineFragment;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 首页: 辅导、好友、发现、我 四个标签
 */
public class MainActivity extends BaseActivity {
	// 辅导列表与好友列表, 由各页面共用
	public static List<CoachChatInfo> mDatas;
	public static List<FriendInfo> mfriends;
	// 发现标签上的朋友圈小红点
	public static View pengyouquan_not;

	@BindView(id = R.id.bottombar_content1, click = true)
	RelativeLayout main_tab_coach;
	@BindView(id = R.id.bottombar_content2, click = true)
	RelativeLayout main_tab_friend;
	@BindView(id = R.id.bottombar_content3, click = true)
	RelativeLayout main_tab_find;
	@BindView(id = R.id.bottombar_content4, click = true)
	RelativeLayout main_tab_mine;
	@BindView(id = R.id.coach_icon_not)
	public View coach_icon_not;
	@BindView(id = R.id.friend_icon_not)
	public View friend_icon_not;
	@BindView(id = R.id.pengyouquan_not)
	View find_icon_not;
	@BindView(id = R.id.me_icon)
	View me_icon;

	/**
	 * The first UserInfo row in the database, used as the logged-in user.
	 */
	public UserInfo userinfo;
	// 朋友圈未读消息数
	public int unMsgNum;

	KJDB db;
	CoachFragment coachFragment;
	FriendFragment friendFragment;
	FindFragment findFragment;
	MineFragment mineFragment;
	Fragment current;

	/**
	 * The callbacks are empty; the binding only creates the service and keeps it running while
	 * this activity exists.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.aty_main);
		// The lists load here so they already exist when initWidget creates the fragments that
		// read them.
		db = SingletonDB.getInstance().db;
		// Precondition: a user row must exist, because get(0) on an empty table throws
		// IndexOutOfBoundsException.
		userinfo = db.findAll(UserInfo.class).get(0);
		loadChats();
		loadFriends();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Stored in the static field so code outside this activity can reach the dot on the find
		// tab.
		pengyouquan_not = find_icon_not;
		// The dot starts from a stored flag, key find_icon in the "first" preferences, and the
		// flag is false when unset.
		pengyouquan_not.setVisibility(PreferenceHelper.readBoolean(this, "first",
				"find_icon", false) ? View.VISIBLE : View.GONE);
		coachFragment = new CoachFragment();
		friendFragment = new FriendFragment();
		findFragment = new FindFragment();
		mineFragment = new MineFragment();
		// All four fragments are added at once and three are hidden, so switching tabs keeps each
		// fragment's state instead of recreating it.
		getFragmentManager().beginTransaction()
				.add(R.id.main_content, coachFragment)
				.add(R.id.main_content, friendFragment).hide(friendFragment)
				.add(R.id.main_content, findFragment).hide(findFragment)
				.add(R.id.main_content, mineFragment).hide(mineFragment)
				.commit();
		current = coachFragment;
		main_tab_coach.setSelected(true);
		// 登录聊天服务器并接收消息
		bindService(new Intent(this, ReceiveMessageService.class), connection, BIND_AUTO_CREATE);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.bottombar_content1:
			changeTab(coachFragment);
			break;
		case R.id.bottombar_content2:
			changeTab(friendFragment);
			break;
		case R.id.bottombar_content3:
			changeTab(findFragment);
			break;
		case R.id.bottombar_content4:
			changeTab(mineFragment);
			break;
		}
	}

	void changeTab(Fragment target) {
		// Tapping the tab that is already shown does nothing.
		if (target == current) {
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.hide(current).show(target).commit();
		current = target;
		// After every switch, exactly one bottom tab is marked as selected.
		main_tab_coach.setSelected(target == coachFragment);
		main_tab_friend.setSelected(target == friendFragment);
		main_tab_find.setSelected(target == findFragment);
		main_tab_mine.setSelected(target == mineFragment);
	}

	void loadChats() {
		// No filter; rows are sorted by Weight and then by newest date.
		mDatas = db.findAllByWhere(CoachChatInfo.class, null, "Weight desc, date desc");
	}

	void loadFriends() {
		// Only rows with IsFriend=1, ordered by sortLetters so contacts come out grouped by
		// letter.
		mfriends = db.findAllByWhere(FriendInfo.class, "IsFriend=1", "sortLetters");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen comes back, so changes made on other screens show up.
		pushFriends();
		requestNoticeCount();
		PushMe();
	}

	/**
	 * 朋友圈未读消息数, 有未读时发现标签显示小红点
	 */
	void requestNoticeCount() {
		KJHttp kjh = new KJHttp();
		HttpParams params = new HttpParams();
		params.put("userid", userinfo.UserId);
		kjh.post(Config.HttpUrl + "/FriendCircle/NoticeCount", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The reply is parsed as a name-to-number map and only count1 is used; a missing
				// map or key counts as 0.
				HashMap<String, Integer> map = new Gson().fromJson(t,
						new TypeToken<HashMap<String, Integer>>() {
						}.getType());
				Integer count = map == null ? null : map.get("count1");
				unMsgNum = count == null ? 0 : count;
				// A positive count can only turn the dot on; a zero count leaves it as it was, so
				// a dot set from the stored flag stays visible.
				if (unMsgNum > 0) {
					pengyouquan_not.setVisibility(View.VISIBLE);
				}
				// Passes the dot's resulting visibility on to the find fragment.
				findFragment.setfind_iconVis(pengyouquan_not.getVisibility());
			}
		});
	}

	@Override
	void PushData(int ChatId, MessageInfo messageinfo, CoachChatInfo coachinfo) {
		// Reloads the whole list from the database rather than inserting the pushed message; the
		// arguments are not used.
		loadChats();
		// getView is null until the fragment's view is created, so an early push only refreshes
		// mDatas.
		if (coachFragment.getView() != null) {
			coachFragment.PushData();
		}
		// The dot shows while any chat row has UnMessage=1.
		coach_icon_not.setVisibility(db.findAllByWhere(CoachChatInfo.class,
				"UnMessage=1").size() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	void PushFriendData(boolean isshow) {
		// isshow is ignored; the friend dot comes from the stored flag.
		pushFriends();
	}

	/**
	 * 好友列表与好友标签上的小红点(有好友申请时显示)
	 */
	void pushFriends() {
		loadFriends();
		friend_icon_not.setVisibility(PreferenceHelper.readBoolean(this, "first",
				"friend_icon_not", false) ? View.VISIBLE : View.GONE);
		if (friendFragment.getView() != null) {
			friendFragment.PushData();
		}
	}

	@Override
	void PushFriendData(int ChatId) {
		// Same reload as PushData, but the tutoring tab's dot is left unchanged.
		loadChats();
		if (coachFragment.getView() != null) {
			coachFragment.PushData();
		}
	}

	@Override
	void PushMe() {
		mineFragment.push();
		// The profile dot shows while any course dynamic row is stored.
		me_icon.setVisibility(db.findAll(CourseDynamicInfo.class).size() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Releases the binding made in initWidget.
		unbindService(connection);
		super.onDestroy();
	}
}
