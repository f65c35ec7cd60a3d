/*
 * Lets the user choose which member manages a new chat, from the members passed in the "list"
 * extra. onCreate reads the intent, registers MsgReceiver1 for "APPLP_FRIENDS" broadcasts, loads
 * the first stored user, builds the member grid and preselects a default manager from the user's
 * role, recording it in manageUserId. createChat, queryChatInfo and sendNotification each build a
 * JSON body and start a MyAsync request, whose result goes to a callback class given this
 * activity. Those callback classes and the listeners reach private state through the static
 * accessors. A flag-3 broadcast opens MessageActivity for the new chat id, and onDestroy
 * unregisters the receiver.
 */
package chat.activity;

import MyControl.MyGridView;

import User.ChatInfo;
import User.UserInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.util.Log;

import chat.adapter.SeletHostAdapter;
import chat.entity.SelectChatUserInfoEntity;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.BaseActivity;
import com.brirara.koudaifudao.R;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;
import com.brirara.message.testchatactivity.xmlparser.parser.ChatMessageParser;
import com.brirara.koudaifudao.MessageActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SelectHostHandler;
import unnamed.SelectHostItemClickListener;
import unnamed.SelectHostConfirmClickListener;
import unnamed.SelectHostBackClickListener;
import unnamed.SelectHostCreateCallback;
import unnamed.SelectHostQueryCallback;
import unnamed.SelectHostSendCallback;

@SuppressLint("HandlerLeak")
public class SelectHostActivity extends BaseActivity {

	/**
	 * Both start empty and change only through setMemberIds and setMemberNames.
	 */
	private String memberIds = "";
	private String memberNames = "";
	private Button confirmButton;
	private TextView nameView;
	/**
	 * Expected to be "coach" or "tutoring". Either value sets the same title texts and reads the
	 * ChatID extra, while any other value leaves chatIdExtra null. type must be non-null, since
	 * onCreate and the receiver call equals on it.
	 */
	public String type;
	private SeletHostAdapter hostAdapter;/* 主持人Adapter */
	private TextView titleView;
	private TextView tipView;
	private TextView hostTipView;
	private TextView backView;
	public  ChatMessageParser messageParser;//解析节点

	MyGridView gridView;
	private List<SelectChatUserInfoEntity> members;
	private MsgReceiver1 receiver;
	private String chatInfoUrl = "http://api.tutor-app.example/chat/info";
	String chatIdExtra;
	/**
	 * Static fields shared by all instances. chatId is 0 until assigned and is the value
	 * queryChatInfo sends, while chatInfo is replaced by a new ChatInfo on each onCreate.
	 */
	public static int chatId;
	public static ChatInfo chatInfo;// 获取chatInfo对象
	UserInfo roleUser;
	private String userId;

	public static TextView getNameView(SelectHostActivity selectHost) {
		return selectHost.nameView;
	}

	public static SeletHostAdapter getHostAdapter(SelectHostActivity selectHost) {
		return selectHost.hostAdapter;
	}

	public static List getMembers(SelectHostActivity host) {
		return host.members;
	}

	public static void setManageUserId(SelectHostActivity selectHost, int id) {
		selectHost.manageUserId = id;
	}
	public static String getUserId(SelectHostActivity selectHost) {
		return selectHost.userId;
	}

	public static String getMemberIds(SelectHostActivity selectHost) {
		return selectHost.memberIds;
	}

	public static void setMemberIds(SelectHostActivity selectHost,
			String memberIds) {
		selectHost.memberIds = memberIds;
	}

	public static String getMemberNames(SelectHostActivity selectHost) {
		return selectHost.memberNames;
	}

	public static void setMemberNames(SelectHostActivity selectHost,
			String memberNames) {
		selectHost.memberNames = memberNames;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_host);
		type = getIntent().getStringExtra("type");// 获取传递过来的type
		titleView = (TextView) findViewById(R.id.titleName_select_host);
		tipView = (TextView) findViewById(R.id.tishi_tv);
		hostTipView = (TextView) findViewById(R.id.select_host_tv);
		receiver = new MsgReceiver1(SelectHostActivity.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("APPLP_FRIENDS");
		// From Android 13 onward a registration flag is given, and RECEIVER_NOT_EXPORTED limits
		// delivery to broadcasts from this app. Older releases use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		// Read before initViews, which hands this same list to the adapter. The preselection below
		// indexes it, so it must be non-null.
		members = (List<SelectChatUserInfoEntity>) this.getIntent()
				.getSerializableExtra("list");

		if (type.equals("coach")) {
			titleView.setText("选择辅导老师");
			tipView.setText("从以下辅导人员中指定辅导老师");
			hostTipView.setText("您选择的辅导老师:");
			chatIdExtra = this.getIntent().getStringExtra("ChatID");

		} else if (type.equals("tutoring")) {
			titleView.setText("选择辅导老师");
			tipView.setText("从以下辅导人员中指定辅导老师");
			hostTipView.setText("您选择的辅导老师:");
			chatIdExtra = this.getIntent().getStringExtra("ChatID");
		}
		try {
			 userInfos = MyAppLication.userDao.queryForAll();
			 userInfo = userInfos.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Relies on the query having returned at least one row.
		userId = String.valueOf(userInfos.get(0).Userid);
		
		chatInfo = new ChatInfo();

		// initViews must come before the preselection, because the preselection uses hostAdapter
		// and nameView, which are created there.
		initViews();
		bindListeners();
		try {
			roleUser = MyAppLication.userDao.queryForAll().get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		/* 获得当前对话框创建者的Role */

		if (roleUser.getUserRole() == 2 || roleUser.getUserRole() == 4) { // 是否为老师
			// 调整当前创建者为主持人
			manageUserId = roleUser.Userid;
			// Teacher creator: manageUserId already holds the creator's own id, and this loop only
			// highlights the first member whose name equals the creator's nickname. If nothing
			// matches, nothing is highlighted but the id stays set.
			for (int i = 0; i < members.size(); i++) {
				String temp = members.get(i).getUserName();// 判断member中的数据是否为当前用户
				if (roleUser.getNickName().equals(temp)) {// 通过昵称判断是同一个人
					// Invalidating the data set makes the grid redraw after the selection changes.
					hostAdapter.setSelectedPosition(i);
					hostAdapter.notifyDataSetInvalidated();
					nameView.setText(members.get(i).getUserName());
					break;
				}
			}
		} else {// 创建者不为老师
			// Non-teacher creator: the first member tagged 2 or 4 wins and stops the loop. A
			// member whose name matches the creator is selected without stopping, so a later
			// teacher overrides that choice. Example: with [creator tag 1, B tag 2], j=0 selects
			// the creator and j=1 then selects B, so B becomes manager. With neither kind of
			// member, manageUserId stays 0 and nothing is selected.
			for (int j = 0; j < members.size(); j++) {
				// 判断条件getUserTag()==2表示老师
				if (members.get(j).getUserTag() == 2
						|| members.get(j).getUserTag() == 4) {
					hostAdapter.setSelectedPosition(j);
					hostAdapter.notifyDataSetInvalidated();
					nameView.setText(members.get(j).getUserName());
					manageUserId = members.get(j).getUserID();
					break;
				} else if (roleUser.getNickName().equals(members.get(j).getUserName())) {
					hostAdapter.setSelectedPosition(j);
					hostAdapter.notifyDataSetInvalidated();
					nameView.setText(members.get(j).getUserName());
					manageUserId = members.get(j).getUserID();
				}
			}
		}

		//初始化解析对象
		messageParser = new ChatMessageParser();

	}

	/* 初始化控件 事件监听 */
	private void bindListeners() {
		// 选择角色
		gridView.setOnItemClickListener(new SelectHostItemClickListener(this));
		// 确定按钮
		confirmButton
				.setOnClickListener(new SelectHostConfirmClickListener(this));
		// 返回姓名界面
		backView.setOnClickListener(new SelectHostBackClickListener(this));
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so the handler and
	 * the placeholder userInfo exist from the start. userInfos is filled in onCreate.
	 */
	public Handler handler = new SelectHostHandler(this);
	public List<UserInfo> userInfos = null;
	public UserInfo userInfo = new UserInfo();

	private void initViews() {
		nameView = (TextView) findViewById(R.id.name);
		gridView = (MyGridView) findViewById(R.id.gridView_host);
		confirmButton = (Button) findViewById(R.id.determine_btn);
		backView = (TextView) this.findViewById(R.id.create_back);

		hostAdapter = new SeletHostAdapter(this, members);
		gridView.setAdapter(hostAdapter);
	}

	/**
	 * Defaults to 0. It is set by the preselection in onCreate or by setManageUserId, and
	 * createChat sends it as manageUserId.
	 */
	private int manageUserId;// 聊天管理者

	public void createChat(String data) {
		JSONObject map = new JSONObject();
		String id = "";
		String membersId = "";
		// membersId is recomputed on each pass as id without its trailing comma. For example, ids
		// 5 and 8 give id "5,8," and membersId "5,8". With no members it stays empty.
		for (int i = 0; i < members.size(); i++) {
			id += members.get(i).getUserID() + ",";
			membersId = id.substring(0, id.length() - 1);
		}
		String chatName = "";
		for (int i = 0; i < members.size(); i++) {
			chatName += members.get(i).getUserName() + ",";
			chatName.substring(0, chatName.length() - 1);
		}

		try {
			map.put("userid", userId);
			map.put("memberUserIds", membersId);
			map.put("manageUserId", manageUserId);

			map.put("ChatName", "");
			// When chatIdExtra is null, org.json's put removes the key, so pid is left out of the
			// body.
			map.put("pid", chatIdExtra);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://api.tutor-app.example/chat/create";
		// A progress dialog is shown while the request runs. The caller's data string and the code
		// 102 are passed through to MyAsync, and SelectHostCreateCallback handles the outcome.
		MyAsync async = new MyAsync(
				SelectHostActivity.this,
				/* 在执行异步任务期间要不要显示一个弹出框 */
				true,
				/* 访问网络的url */
				url,
				/* 联网需要的参数，都是用json格式来放的， */
				map, /* 本地数据库相关的参数 */
				null, data, 102);
		/* 给AsyncHttp添加监听，来获取成功失败的数据 */
		async.setCreateChatListener(new SelectHostCreateCallback(this));
		async.startRequest();
	}

	/* 请求网络查询人员相关信息 */
	public void queryChatInfo(String userName) {
		// Uses the first user loaded in onCreate and the class-wide chatId. The request runs
		// without a progress dialog and reports to SelectHostQueryCallback.
		JSONObject map = new JSONObject();
		try {
			map.put("userId", userInfos.get(0).Userid);
			map.put("chatId", chatId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = chatInfoUrl;
		MyAsync async = new MyAsync(// 创建AsyncHttp
				SelectHostActivity.this,
				/* 在执行异步任务期间要不要显示一个弹出框 */
				false,
				/* 访问网络的url */
				url,
				/* 联网需要的参数，都是用json格式来放的， */
				map, /* 本地数据库相关的参数 */

				null, "", 13);
		async.setChatInfoListener(new SelectHostQueryCallback(this));
		async.startRequest();
	}

	/* 发送官方服务推送消息 */
	public void sendNotification(String from, String to, String body,
			MessageEntity messageEntity) {
		try {
			// Serialization comes first. If it, or anything after it, throws, the outer catch
			// prints the trace and no request is started.
			messageParser.serializeChatRoomOperator(messageEntity);

			/* 通知消息的Json格式 */
			JSONObject Notification = new JSONObject();
			// A failed put is only printed, and the request still goes out with whatever fields
			// were already added.
			try {
				Notification.put("from", from);
				Notification.put("to", to);
				Notification.put("body", body);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			MyAsync myAsync = new MyAsync(SelectHostActivity.this,
					"http://im.tutor-app.example:9090/plugins/xuexiba/tongzhi.json",// 访问网络的url
					Notification);
			/* 给AsyncHttp添加监听，来获取成功失败的数据 */
			myAsync.setNotificationListener(new SelectHostSendCallback(this));// 解析返回
			myAsync.startRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {

		// Pairs with the registration in onCreate. It must happen once per instance, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		unregisterReceiver(receiver);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Empties the intent list that the adapter shows, then finishes. false is returned for
			// every key.
			members.clear();
			hostAdapter.notifyDataSetChanged();
			finish();
		}
		return false;
	}

	/**
	 * Static class holding an explicit reference to the activity it was built for. That activity
	 * registers it in onCreate and unregisters it in onDestroy.
	 */
	public static class MsgReceiver1 extends BroadcastReceiver {
		final SelectHostActivity host;

		public MsgReceiver1(SelectHostActivity selecthostactivity) {
			super();
			host = selecthostactivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only flag 3 acts; a missing extra reads as -1 and is ignored. chatid must parse as an
			// integer. Every type opens MessageActivity (the coach chat screen of this version), and the host
			// then closes.
			int i = intent.getIntExtra("intent", -1);
			String chatid = intent.getStringExtra("chatid");
			Log.d("recevicechaid", "SelectHostActivityid=" + chatid + "flag" + i);
			switch (i) {
			case 3:
				if (host.type.equals("coach")) {
					Log.d("recevicechaid", "创建辅导房间coach");
					Intent intent1 = new Intent(host,
							MessageActivity.class);
					intent1.putExtra("chatID", Integer.valueOf(chatid));
					host.startActivity(intent1);
					host.finish();
				} else if (host.type.equals("tutoring")) {
					Log.d("recevicechaid", "创建辅导房间tutoring");
					Intent intent1 = new Intent(host,
							MessageActivity.class);
					intent1.putExtra("chatID", Integer.valueOf(chatid));
					host.startActivity(intent1);
					host.finish();
				} else {
					Intent intent1 = new Intent(host,
							MessageActivity.class);
					intent1.putExtra("chatID", Integer.valueOf(chatid));
					host.startActivity(intent1);
					host.finish();
				}
				break;
			default:
				break;
			}
		}
	}
}
