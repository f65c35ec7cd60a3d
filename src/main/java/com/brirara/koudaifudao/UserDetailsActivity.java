/*
 * Shows the profile of the user passed in the user extra and compares it with the locally stored
 * own account to decide which controls appear. onCreate registers a receiver, loads both users and
 * then calls unregisterConnectionReceiver. That method binds every view, fills it from userInfo
 * and, for users whose role is not 1, requests more account details. createChat, loadChatInfo and
 * sendNotification send requests whose replies go to separate callback objects, and
 * findPrivateChat searches stored chats for a two-member chat with the shown user. A static
 * sharedState slot is set through setSharedState and cleared in onDestroy.
 */
package com.brirara.koudaifudao;

import User.ChatInfo;
import User.UserInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.content.BroadcastReceiver;

import com.brirara.NetWork.MyAsync;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;
import com.brirara.message.testchatactivity.xmlparser.parser.ChatMessageParser;

import com.nostra13.universalimageloader.core.ImageLoader;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UserDetailsHandler;
import unnamed.CreateChatCallback;
import unnamed.ChatInfoCallback2;
import unnamed.NotificationCallback;
import unnamed.AccountInfoCallback;
import unnamed.RemarkClickListener;
import unnamed.SettingClickListener;
import unnamed.CoursewareClickListener;
import unnamed.AvatarLoadListener;
import unnamed.InviteClickListener;
import unnamed.BackClickListener8;
import unnamed.ChatStateCallback;

public class UserDetailsActivity extends BaseActivity {

	public int mode;
	ImageView avatarImg, roleImg, sexImg, coursewareImg;
	TextView usernameText, cityText, districtText, signText, remarkText;
	RelativeLayout submitLayout, remarkLayout, coursewareLayout,
			xueduanLayout, xuekeLayout;
	ImageButton settingButton, backButton;
	public TextView xueduanText, xuekeText, submitText;

	private MsgReceiver msgReceiver;
	public final String[] menuItems = new String[] { "投诉举报", "从通讯录删除", "取消" };;
	public UserInfo userInfo, myUserInfo;
	/**
	 * Static, so one slot is shared by all instances; onDestroy resets it to null.
	 */
	public static ChatStateCallback sharedState;
	public ChatMessageParser chatMessageParser = new ChatMessageParser();
	public ChatInfo chatInfo;
	/**
	 * Read from the isShowGreet extra; true when the extra is absent.
	 */
	boolean showGreet;

	@SuppressLint("HandlerLeak")
	public Handler handler = new UserDetailsHandler(this);

	// send notification
	public void sendNotification(String fromID, String toID, String content,
			final MessageEntity entity) {
		// The outer catch logs any exception while building or starting the request, so it does
		// not reach the caller.
		try {
			JSONObject jsonObject = new JSONObject();
			try {
				// Sender, recipient and text become the from, to and body fields of the posted
				// JSON.
				jsonObject.put("from", fromID);
				jsonObject.put("to", toID);
				jsonObject.put("body", content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String SEND_URl = "http://im.app.example:9090/plugins/notice/tongzhi.json";
			// This constructor takes only the URL and the JSON; NotificationCallback receives the
			// reply.
			MyAsync mMyAsyncTask = new MyAsync(this, SEND_URl, jsonObject);
			NotificationCallback callback = new NotificationCallback(this);
			mMyAsyncTask.setUserInfoListener(callback);
			mMyAsyncTask.startRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.datum);
		msgReceiver = new MsgReceiver(this);
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("APPLP_FRIENDS");
		// API 33 and later take the not-exported flag, which limits the receiver to this app's
		// broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(msgReceiver, intentFilter1,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgReceiver, intentFilter1);
		}
		Intent intent = this.getIntent();
		try {
			// The own account is the first row of the local user table; on SQLException it stays
			// null.
			myUserInfo = MyAppLication.userDao
					.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The profile must come in the user extra, because the view setup reads its fields
		// directly.
		userInfo = (UserInfo) intent.getSerializableExtra("user");
		showGreet = intent.getBooleanExtra("isShowGreet", true);
		// Runs only after both userInfo and myUserInfo are set, since it reads both.
		unregisterConnectionReceiver();
		chatInfo = new ChatInfo();
	}

	/**
	 * 初始化控件并显示用户资料
	 * */
	void unregisterConnectionReceiver() {
		avatarImg = (ImageView) findViewById(R.id.titimg);
		usernameText = (TextView) findViewById(R.id.username);
		roleImg = (ImageView) findViewById(R.id.role);
		sexImg = (ImageView) findViewById(R.id.sex);
		cityText = (TextView) findViewById(R.id.city);
		districtText = (TextView) findViewById(R.id.district);
		signText = (TextView) findViewById(R.id.signcontent);
		submitLayout = (RelativeLayout) findViewById(R.id.submit);
		submitText = (TextView) findViewById(R.id.submit_text);
		settingButton = (ImageButton) findViewById(R.id.setting);
		coursewareImg = (ImageView) findViewById(R.id.kjImg);
		remarkLayout = (RelativeLayout) findViewById(R.id.beizhulayout);
		remarkText = (TextView) findViewById(R.id.beizhu);
		xueduanLayout = (RelativeLayout) findViewById(R.id.xueduan_layout);
		xuekeLayout = (RelativeLayout) findViewById(R.id.xueke_layout);
		xueduanText = (TextView) findViewById(R.id.xueduan);
		xuekeText = (TextView) findViewById(R.id.xueke);

		// Role 1 hides the xueduan and xueke rows and skips the lookup. Any other role shows them
		// and requests the account, and AccountInfoCallback handles the reply.
		if (userInfo.UserRole == 1) {
			xueduanLayout.setVisibility(View.GONE);
			xuekeLayout.setVisibility(View.GONE);
		} else {
			xueduanLayout.setVisibility(View.VISIBLE);
			xuekeLayout.setVisibility(View.VISIBLE);
			JSONObject param = new JSONObject();
			try {
				param.put("lookUserId", userInfo.Userid);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyAsync async = new MyAsync(this, false,
					"http://api.app.example/Account/Info", param, null, "",
					8);
			AccountInfoCallback callback = new AccountInfoCallback(this);
			async.setUserInfoListener(callback);
			async.startRequest();
		}

		// The remark row appears only for another user who is a friend (IsFriend not 0); a null or
		// empty monicker leaves the layout's default text.
		if (userInfo.getUserid() == myUserInfo.getUserid()) { // 如果是自己，不显示备注
			remarkLayout.setVisibility(View.GONE);
		} else if (userInfo.IsFriend == 0) { // 还未成为好友
			remarkLayout.setVisibility(View.GONE);
		} else {
			remarkLayout.setVisibility(View.VISIBLE);
			if ((userInfo.monicker != null) && (!userInfo.monicker.equals(""))) {
				remarkText.setText(userInfo.monicker);
			}
		}

		// The courseware image shows only when kjimg is non-empty, and ImageLoader loads it.
		if (userInfo.kjimg != null && !userInfo.kjimg.equals("")) {
			coursewareImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(userInfo.kjimg, coursewareImg);
		} else {
			coursewareImg.setVisibility(View.GONE);
		}

		remarkLayout.setOnClickListener(new RemarkClickListener(this));

		// The settings button is hidden on one's own profile.
		if (userInfo.getUserid() == myUserInfo.getUserid()) {
			settingButton.setVisibility(View.GONE);
		} else {
			settingButton.setVisibility(View.VISIBLE);
		}

		settingButton
				.setOnClickListener(new SettingClickListener(this));
		coursewareLayout = (RelativeLayout) findViewById(R.id.courseware);
		coursewareLayout.setOnClickListener(new CoursewareClickListener(this));

		UserInfo user = userInfo;
		// Avatar must be non-null; an empty string skips loading and leaves the layout's image.
		if (!user.Avatar.equals("")) {
			ImageLoader.getInstance().displayImage(user.Avatar, avatarImg, new AvatarLoadListener(this));
		}

		// Roles 2 and 4 each get their own badge; every other role hides it.
		switch (userInfo.UserRole) {
		case 2:
			roleImg.setBackgroundResource(R.drawable.icon_gold);
			roleImg.setVisibility(View.VISIBLE);
			break;
		case 4:
			roleImg.setBackgroundResource(R.drawable.icon_greent);
			roleImg.setVisibility(View.VISIBLE);
			break;
		default:
			roleImg.setVisibility(View.GONE);
		}
		usernameText.setText(userInfo.NickName);
		// Sex "0" picks the girl icon; any other value, including empty, picks the boy icon.
		if (userInfo.Sex.equals("0")) {
			sexImg.setImageResource(R.drawable.girlsx);
		} else {
			sexImg.setImageResource(R.drawable.boysx);

		}
		String province = userInfo.Province;
		String City = userInfo.City;
		String District = userInfo.District;
		// Joined with single spaces, so province A, city B and district C give "A B C"; a null
		// part appears as the text null.
		cityText.setText(province + " " + City + " " + District);
		signText.setText(userInfo.Sign);
		// On one's own profile the action button is hidden. Otherwise a friend (IsFriend 1) gets
		// the invite-tutoring label and anyone else the invite-friend label, and
		// InviteClickListener handles the tap.
		if (userInfo.Userid == myUserInfo.Userid) {
			UserDetailsActivity.this.submitLayout.setVisibility(View.GONE);
		} else {
			UserDetailsActivity.this.submitLayout.setVisibility(View.VISIBLE);
			if (userInfo.IsFriend == 1) {
				UserDetailsActivity.this.submitText.setText("邀请辅导");
			} else {
				UserDetailsActivity.this.submitText.setText("邀请好友");
			}
			submitLayout.setOnClickListener(new InviteClickListener(this));
		}
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new BackClickListener8(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 200 carries the edited remark in monicker; data must be non-null in that
		// case.
		if (resultCode == 200) {
			userInfo.monicker = data.getStringExtra("monicker");
			remarkText.setText(userInfo.monicker);
		}
	}

	public void createChat(final int ManageUserId, final int MemberUserId) {
		JSONObject param = new JSONObject();
		String url = "http://api.app.example" + "/chat/create";
		// Members are joined as manager then member, so 12 and 34 give "12,34"; userid carries the
		// member id.
		String memberUserIds = ManageUserId + "," + MemberUserId;
		try {
			param.put("userid", MemberUserId);
			param.put("memberUserIds", memberUserIds);
			param.put("manageUserId", ManageUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Shows progress text while the chat is being created; CreateChatCallback handles the
		// reply.
		MyAsync async = new MyAsync(UserDetailsActivity.this, true, url, param,
				null, "正在创建...", 102);
		CreateChatCallback callback = new CreateChatCallback(
				UserDetailsActivity.this);
		async.setCreateChatListener(callback);
		async.startRequest();
	}

	public void loadChatInfo(final int ChatID) {
		JSONObject param = new JSONObject();
		try {
			// Asks for one chat's details for the own account; ChatInfoCallback2 handles the
			// reply.
			param.put("userId", myUserInfo.Userid);
			param.put("chatId", ChatID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://api.app.example" + "/chat/info";
		MyAsync async = new MyAsync(this, false, url, param, null, "", 13);
		ChatInfoCallback2 callback = new ChatInfoCallback2(
				UserDetailsActivity.this);
		async.setChatInfoListener(callback);
		async.startRequest();
	}

	/**
	 * Returns the first stored chat whose members text contains both the given id and the local
	 * user's id, with exactly 2 members and pid 0. Returns null when no chat matches or the query
	 * fails.
	 */
	public ChatInfo findPrivateChat(int userId) {
		try {
			List<ChatInfo> records = MyAppLication.chatDao
					.queryForAll();
			UserInfo uinfo = MyAppLication.userDao
					.queryBuilder().queryForFirst();
			for (ChatInfo r : records) {
				if (r.members.contains(String.valueOf(userId))
						&& r.members
								.contains(String.valueOf(uinfo.Userid))) {
					if (r.MemberCount == 2 && r.getPid() == 0) {
						return r;
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver from onCreate and clears the static sharedState so it does not
		// outlive this screen.
		unregisterReceiver(msgReceiver);
		sharedState = null;
		super.onDestroy();

	}

	/**
	 * Stores one ChatStateCallback shared by all instances; onDestroy clears it.
	 */
	public static void setSharedState(ChatStateCallback state) {
		sharedState = state;
	}

	/**
	 * Receiver for APPLP_FRIENDS; it acts only when getOp_type is "1" and the intent extra is 3.
	 */
	public static class MsgReceiver extends BroadcastReceiver {
	    final UserDetailsActivity activity;

	    public MsgReceiver(UserDetailsActivity userDetailsActivity) {
	    	super();
	        this.activity = userDetailsActivity;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {

	        int outside = intent.getIntExtra("intent", -1);
	        String chatid = intent.getStringExtra("chatid");
	        String getOp_type=intent.getStringExtra("getOp_type");
	        if(getOp_type!=null&&getOp_type.equals(String.valueOf(1))){
	        	switch (outside) {
	        	case 3:
	        		Intent secondIntent = new Intent(activity, MessageActivity.class);
	        			// chatid must be numeric text, since Integer.valueOf throws on null or any
	        			// other text; the message screen opens and this one finishes.
	        			secondIntent.putExtra("chatID", Integer.valueOf(chatid));
	        			activity.startActivity(secondIntent);
	        			activity.finish();
	        		break;
	        	}
	        }
	    }
	}
}
