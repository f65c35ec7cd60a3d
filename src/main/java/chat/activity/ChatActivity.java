/*
 * Lets the user pick contacts for a new chat or tutoring session from an alphabetically grouped
 * list, then creates the chat or loads its details from the server. The list comes from the "list"
 * intent extra when type is "coach" or "tutoring", and from the local friend table otherwise;
 * every user starts with tag "0" and a sort letter taken from the first pinyin letter of its name.
 * Listener classes built with this activity reach its private fields through the static accessors
 * below. The chosen users live in the static selectedUsers list and are mirrored, in the same
 * order, by avatar views in imageLayout. A receiver registered in onResume and removed in onPause
 * opens MessageActivity when the matching broadcast arrives.
 */
package chat.activity;

import User.ChatInfo;
import User.UserInfo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.content.BroadcastReceiver;
import android.util.Log;

import chat.entity.SelectChatUserInfoEntity;
import chat.view.hlistview.MyLinearLayout;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.BaseActivity;
import com.brirara.koudaifudao.R;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;
import com.brirara.message.testchatactivity.xmlparser.parser.ChatMessageParser;
import com.brirara.koudaifudao.view.SideBar;
import com.brirara.koudaifudao.MessageActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityTracker;
import unnamed.BackClickListener;
import unnamed.CharacterParser;
import unnamed.ChatHandler;
import unnamed.ChatInfoCallback3;
import unnamed.ChatItemClickListener2;
import unnamed.CreateChatCallback2;
import unnamed.NotifyCallback;
import unnamed.OkClickListener;
import unnamed.PinyinComparator;
import unnamed.ScrollToEndRunnable;
import unnamed.SearchClickListener;
import unnamed.SelectedLayoutClickListener;
import unnamed.SideBarTouchListener;
import unnamed.StringUtil2;
import unnamed.UserListAdapter;

public class ChatActivity extends BaseActivity {
	// 该页面获取全部用户 listview布局的ok按钮
	private Button okButton;
	private ListView listView;
	// 已经选中用户列表
	private static List<SelectChatUserInfoEntity> selectedUsers;
	// 滚动框布局
	LayoutInflater inflater;
	/**
	 * Holds one avatar view per selected user, followed by selectedLayout, which onCreate adds
	 * last; onActivityResult inserts new avatars at childCount - 1 so selectedLayout stays at the
	 * end.
	 */
	public LinearLayout imageLayout;

	private ImageView searchImage;

	MyLinearLayout selectedLayout;


	// 用来获取字符的拼音
	private CharacterParser pinyinUtil;

	// 升序排序
	private PinyinComparator comparator;
	// 对联系人列表进行排序
	private List<UserInfo> users;
	// 已选中 的联系人
	private SelectChatUserInfoEntity selectChatUserInfoEntity;
	// 水平拖动条控件
	private HorizontalScrollView horizontalScrollView;
	// 侧边栏布局的TextView
	private TextView dialog;
	//返回控件
	private TextView dumpView;
	private String userId;
	private String manageUserId;
	/**
	 * Endpoint that loadChatInfo posts to.
	 */
	private String url2 = "http://api.tutoring.example/chat/info";
	
	private String titleName;
	private SideBar sb;
	private UserListAdapter adapter;
	private MsgReceiver1 myReceiver;
	/**
	 * Static and shared; each onCreate replaces it with a new empty ChatInfo.
	 */
	public static ChatInfo chatInfo;
	/**
	 * Static chat id sent by loadChatInfo as "chatId".
	 */
	public static int chatId;
	public ChatMessageParser parser;

	public int selectedIndex;
	/**
	 * Created as the object is constructed, before onCreate, with this activity as its argument.
	 */
	public Handler handler = new ChatHandler(this);

	/**
	 * The static accessors take the activity as an argument so that listener and callback classes
	 * can read and write its private fields.
	 */
	public static ListView getListView(ChatActivity context){
		return context.listView;
	}
	public static List getUsers(ChatActivity context){
		
		return context.users;
	}

	public static void setSelectedEntity(ChatActivity context ,SelectChatUserInfoEntity entity){
		context.selectChatUserInfoEntity = entity;
	}
	public static SelectChatUserInfoEntity getSelectedEntity(ChatActivity context){
		return context.selectChatUserInfoEntity;
	}

	/**
	 * Returns the static selectedUsers list itself, not a copy, so callers share its entries with
	 * this activity; it unregisters nothing.
	 */
	public static List unregisterConnectionReceiver(){
		return selectedUsers;
	}
	public static UserListAdapter getAdapter(ChatActivity gcontext){
		return gcontext.adapter;
	}
	/**
	 * Read from the "ChatID" extra for the coach and tutoring types only, and sent as "pid" by
	 * createChat; for other types it stays null.
	 */
	public String pid;
	public String type;
	public int scrollState = 0;
	public int pageSize = 0;
	/**
	 * loadChatInfo reads currentUser.Userid, so this must be set before that call.
	 */
	public UserInfo currentUser;
	public static String getUserId(ChatActivity context){
		return context.userId;
	}
	//设置userId
	public static void setUserId(ChatActivity context,String userId){
		context.userId = userId;
	}
	//管理员id
	public static void setManageUserId(ChatActivity context,String manageUserId){
		context.manageUserId = manageUserId;
	}
	//记录发送请求申请聊天 点击的用户名 和 聊天名
	private String pendingUserName = "";
	private String pendingChatId = "";
	public static String getPendingUserName(ChatActivity context) {
		return context.pendingUserName;
	}
	public static void setPendingUserName(ChatActivity context,String pendingUserName) {
		context.pendingUserName = pendingUserName;
	}
	public static String getPendingChatId(ChatActivity context) {
		return context.pendingChatId;
	}
	public static void setPendingChatId(ChatActivity context,String pendingChatId) {
		context.pendingChatId = pendingChatId;
	}
	public static HorizontalScrollView getScrollView(ChatActivity context){
		return context.horizontalScrollView;
	}

	/**
	 * Returns the title view that onCreate finds before it fills the user list.
	 */
	public static TextView getTitleView(ChatActivity context){

		return context.titleName_tutoring;
	}
	private TextView descView;
	private TextView titleName_tutoring;
	
	/**
	 * The order matters: users must be built before initViews sorts them and creates the adapter,
	 * and registerConnectionReceiver needs the views that initViews finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aa_chat);

		// The returned JSON string is not kept here; the call only prints it.
		buildDeviceInfo(this);
		
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		type = getIntent().getStringExtra("type");
		// A missing type becomes "", so the equals calls here and in MsgReceiver1 never run on
		// null and the check below always passes.
		if (type == null) type = "";
		inflater = LayoutInflater.from(this);
		imageLayout = (LinearLayout) findViewById(R.id.image_layout);
		selectedUsers = new ArrayList<SelectChatUserInfoEntity>();
		
		// 实例化汉字转拼音类
		pinyinUtil = CharacterParser.getInstance();
		comparator = new PinyinComparator();

		titleName_tutoring = (TextView) findViewById(R.id.titleName_tutoring);
		descView = (TextView) findViewById(R.id.desc);
		if (type != null) {
			if (type.equals("coach")) {
				// Coach mode takes sort letters from NickName only, and the title and description
				// are set on each pass of the loop.
				users = (List<UserInfo>) getIntent().getSerializableExtra(
						"list");
				pid = getIntent().getStringExtra("ChatID");
				for (int i = 0; i < users.size(); i++) {
					users.get(i).setTag("0");
					String pinyin = pinyinUtil.toPinyin(users.get(i).NickName);
					if(StringUtil2.isEmpty(pinyin)){
						pinyin = "#";
					}
					titleName_tutoring.setText("发起辅导");
					descView.setText("选择好友发起辅导");
					// Example: pinyin "zhang" gives "Z", which matches [A-Z]; pinyin "3d" gives
					// "3", so the letter becomes "#". Empty pinyin was already replaced by "#".
					String sortString = pinyin.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						users.get(i).setSortLetters(sortString.toUpperCase());
					} else {
						users.get(i).setSortLetters("#");
					}

				}
			} else if (type.equals("tutoring")) {
				// Tutoring mode takes its title from the "titleName" extra and builds name from a
				// non-empty monicker, falling back to NickName.
				users = (List<UserInfo>) getIntent().getSerializableExtra(
						"list");
				titleName = getIntent().getStringExtra("titleName");
				pid = getIntent().getStringExtra("ChatID");
				titleName_tutoring.setText(titleName);
				descView.setText("选择好友发起辅导");
				pid = getIntent().getStringExtra("ChatID");
				
				for (int i = 0; i < users.size(); i++) {
				  if(users.get(i).monicker !=null && !users.get(i).monicker.equals("")){
					  users.get(i).name = users.get(i).monicker;
				  }else{
					  users.get(i).name = users.get(i).NickName;
				  }
				}
				
				// This second pass needs the name set by the first pass.
				for (int i = 0; i < users.size(); i++) {

					users.get(i).setTag("0");
					String pinyin = pinyinUtil.toPinyin(users.get(i).name);
					if(StringUtil2.isEmpty(pinyin)){
						pinyin = "#";
					}
					String sortString = pinyin.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						users.get(i).setSortLetters(sortString.toUpperCase());
					} else {
						users.get(i).setSortLetters("#");
					}

				}
			} else {
				users = loadAllUsers();
			}
		}

	
		chatInfo = new ChatInfo();
		initViews();
		registerConnectionReceiver();
		
		parser = new ChatMessageParser();
		// Added after initViews, so it is the last child of imageLayout and later avatars are
		// inserted in front of it.
		selectedLayout = new MyLinearLayout(this);
		imageLayout.addView(selectedLayout);
		selectedLayout.setIsVisible("visible");
		

		

	}

	/**
	 * Only wires view listeners; the broadcast receiver is registered in onResume. It dereferences
	 * the views found by initViews, so it must run after that.
	 */
	private void registerConnectionReceiver() {
		listView.setOnItemClickListener(new ChatItemClickListener2(this));
		okButton.setOnClickListener(new OkClickListener(this));
		searchImage.setOnClickListener(new SearchClickListener(this));
		// 设置右侧触摸监听
		sb.setTextView(dialog);
		sb.setOnTouchingLetterChangedListener(new SideBarTouchListener(this));
		dumpView.setOnClickListener(new BackClickListener(this));

	}

	// 初始化控件

	private void initViews() {

		// 根据a-z进行排序源数据
		Collections.sort(users, comparator);
		sb = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);

		okButton = (Button) findViewById(R.id.ok_btn);
		searchImage = (ImageView) findViewById(R.id.search_image);
		dumpView = (TextView) findViewById(R.id.chat_back);
		listView = (ListView) findViewById(R.id.chat_listview);
		adapter = new UserListAdapter(this, users);
		listView.setAdapter(adapter);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

	}

	@SuppressWarnings("unchecked")
	private List<UserInfo> loadAllUsers() {
		List<UserInfo> loadAllFriends = null;
		try {
			loadAllFriends = MyAppLication.friendDao.queryForAll();
			
			
		} catch (SQLException e) {
			e.printStackTrace();
			loadAllFriends = new ArrayList<UserInfo>();
		}
		
for (int i = 0; i < loadAllFriends.size(); i++) {
			
			if(loadAllFriends.get(i).monicker !=null && !loadAllFriends.get(i).monicker.equals("")){
				loadAllFriends.get(i).name = loadAllFriends.get(i).monicker;
		   }else{
			   loadAllFriends.get(i).name = loadAllFriends.get(i).NickName;
		   }
		}
		
		for (int i = 0; i < loadAllFriends.size(); i++) {
			loadAllFriends.get(i).setTag("0");
			String pinyin = pinyinUtil.toPinyin(loadAllFriends.get(i).name);

			if(StringUtil2.isEmpty(pinyin)){
				pinyin = "#";
			}
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				loadAllFriends.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				loadAllFriends.get(i).setSortLetters("#");
			}

		}

		return loadAllFriends;
	}

	// 根据用户的id来删除已选的列表项
	public List<SelectChatUserInfoEntity> removeSelectedView(
			int id, Context context2) {

		for (int i = 0; i < selectedUsers.size(); i++) {
			if (imageLayout.getChildAt(i).getId() == id) {
				selectedUsers.remove(i);
				imageLayout.removeViewAt(i);
			}
		}
		return selectedUsers;
	}

	
	/**
	 * Joins the selected ids with commas; example: ids 5 and 9 give userIds "5,9," and
	 * memberUserIds "5,9". With nothing selected, memberUserIds stays "". The request uses code
	 * 102, passes subject as its message argument, and reports the result to CreateChatCallback2.
	 */
	public void createChat(String subject) {

		JSONObject object = new JSONObject();
		String userIds = "";
		String memberUserIds = "";
		for (int i = 0; i < selectedUsers.size(); i++) {
			userIds += selectedUsers.get(i).getUserID() + ",";
			memberUserIds = userIds.substring(0, userIds.length() - 1);
		}

		String ChatName = "";
		for (int i = 0; i < selectedUsers.size(); i++) {
			ChatName += selectedUsers.get(i).getUserName() + ",";
			ChatName.substring(0, ChatName.length() - 1);
		}

		try {
			object.put("userid", userId);
			object.put("memberUserIds", memberUserIds);
			object.put("manageUserId", manageUserId);
			object.put("ChatName", "");
			object.put("pid", pid);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyAsync async = new MyAsync(this, true, "http://api.tutoring.example/chat/create",
				object, null, subject, 102);

		async.setCreateChatListener(new CreateChatCallback2(this));

		async.startRequest();

	}

	/**
	 * Posts the current user id and the static chatId to url2 with request code 13;
	 * ChatInfoCallback3 handles the reply.
	 */
	public void loadChatInfo(String subject) {
		JSONObject object = new JSONObject();

		try {
			object.put("userId", currentUser.Userid);
			object.put("chatId", chatId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyAsync async = new MyAsync(this, false, url2, object, null, "",
				13);

		async.setChatInfoListener(new ChatInfoCallback3(this));

		async.startRequest();
	}

	/**
	 * The message entity is serialized before the request is built, so if serialization throws, no
	 * notification is sent. Any Exception is caught and printed here rather than passed to the
	 * caller.
	 */
	public void sendNotification(String sender,String receive,String body,MessageEntity messageEntity){
		//发送通知
			try {
					parser.serializeChatRoomOperator(messageEntity);

				String url = "http://im.tutoring.example:9090/plugins/xuexiba/tongzhi.json";
				JSONObject params = new JSONObject();
				try {
					params.put("from", sender);
					params.put("to", receive);
					params.put("body", body);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MyAsync async = new MyAsync(this,url,params);
				async.setNotificationListener(new NotifyCallback(this));
				async.startRequest();

			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * On back, clears the shared selection and the adapter's row marks before finishing. It
	 * returns false for every key, so the default handling still runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			selectedUsers.clear();
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
			
			finish();
		}
		return false;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		
		// Result of the search screen: when "search" equals "activity", "search_id" holds the user
		// id to add.
		case 9:

			if (data == null) {
				break;
			}
			String jump = data.getStringExtra("search");

			if (jump != null && jump.equals("activity")) {

				int position = 0;
				position = data.getIntExtra("search_id", 0);
				if (selectedUsers.size() >= 1) {
					for (int j = 0; j < selectedUsers.size(); j++) {
						if (position == selectedUsers.get(j).getUserID()) {
							// That user is already selected, so nothing is added.
							return;
						}

					}
				}
				for (int i = 0; i < users.size(); i++) {

					if (users.get(i).getUserid() == position) {

						selectedIndex = i;
						selectChatUserInfoEntity = new SelectChatUserInfoEntity();
						adapter.selectItem(i);
						adapter.notifyDataSetChanged();
						selectChatUserInfoEntity.setUserImage(users.get(i).getAvatar());
						selectChatUserInfoEntity.setUserName(users.get(i).getNickName());
						selectChatUserInfoEntity.setUserID(users.get(i).getUserid());
						selectChatUserInfoEntity.setUserTag(users.get(i).getUserRole());

						selectedUsers.add(selectChatUserInfoEntity);
						users.get(i).setTag("1");

						MyLinearLayout layout = new MyLinearLayout(this,
								users.get(i).getUserid());
						layout.bindUser(users.get(i).getAvatar(), users.get(i)
								.getUserRole());
						// Example: with two avatars plus selectedLayout, childCount is 3 and the
						// new avatar goes to index 2, just before selectedLayout.
						imageLayout.addView(layout, imageLayout.getChildCount() - 1);

						System.out.println("weight="
								+ imageLayout.getWidth() + "size="
								+ okButton.getWidth());

						// Posted so the scroll runs later on the UI thread, once the newly added
						// view has been laid out.
						horizontalScrollView
								.post(new ScrollToEndRunnable(this));
						
						layout.setOnClickListener(new SelectedLayoutClickListener(this));
					}
				}
			}
			break;


		}
	}

	/**
	 * A new receiver is created on every resume and registered for "APPLP_FRIENDS". On API 33 and
	 * above it is not exported, so only broadcasts from this app reach it. onPause must unregister
	 * this same instance.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		ActivityTracker.onResume(this);

		myReceiver = new MsgReceiver1(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("APPLP_FRIENDS");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(myReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myReceiver, intentFilter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityTracker.onPause(this);
			unregisterReceiver(myReceiver);
	}
	/**
	 * Picks the device id in order: telephony device id, then Wi-Fi MAC, then ANDROID_ID, using
	 * the first that is not empty. It returns the JSON with "mac" and "device_id", or null if any
	 * step throws, for example a SecurityException when a permission is missing.
	 */
	public static String buildDeviceInfo(Context context) {
		String info = null;
		try {
			JSONObject deInfo = new JSONObject();
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			deInfo.put("mac", mac);
			deviceId = TextUtils.isEmpty(deviceId)?mac:deviceId;
			deviceId = TextUtils.isEmpty(deviceId)?Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID):deviceId;
			deInfo.put("device_id", deviceId);
			System.out.println("de="+deInfo.toString());
			info = deInfo.toString();
		} catch(Exception e){
			e.printStackTrace();
		}
		return info;
	}

		/**
		 * Returns the first stored chat whose members text contains both toId and the first stored
		 * user's id, has exactly two members, and has pid 0. It returns null when none matches or
		 * when a query throws SQLException.
		 */
		public ChatInfo findTwoPersonChat(int toId){
			try{
				List<ChatInfo> chatList = MyAppLication.chatDao.queryForAll();
				UserInfo userInfo = MyAppLication.userDao.queryBuilder().queryForFirst();
				for(ChatInfo entity:chatList){

					boolean containTo = entity.members.contains(String.valueOf(toId));
					boolean containMe = entity.members.contains(String.valueOf(userInfo.Userid));
					if(containTo
							&& containMe
							&& entity.MemberCount == 2
							&& entity.getPid() == 0){
						return entity;
					}
				}
			}catch (SQLException e){
				e.printStackTrace();
			}
			return null;
		}
	

	/**
	 * Holds the activity so that it can start MessageActivity and finish the picker.
	 */
	public static class MsgReceiver1 extends BroadcastReceiver{
	    final ChatActivity activity;

	    public MsgReceiver1(ChatActivity chatActivity) {
	        activity = chatActivity;
	    }


	    public void onReceive(Context context, Intent intent) {

	        // Only action 3 is handled, and all three type branches do the same thing. The
	        // "chatid" extra must be numeric text, or Integer.valueOf throws.
	        int intValue = intent.getIntExtra("intent", -1);
	        String chatactivityid = intent.getStringExtra("chatid");
	        Log.d("recevicechaid", "chatActivityid=" + chatactivityid);
	        Intent inte = null;
	        switch(intValue){
	            case 3:{
	                if (activity.type.equals("coach")) {
	                  inte = new Intent(activity,
	                            MessageActivity.class);
	                    inte.putExtra("chatID",Integer.valueOf(chatactivityid));
	                    activity.startActivity(inte);
	                    activity.finish();

	                }else if(activity.type.equals("tutoring")){
	                   inte = new Intent(activity,
	                            MessageActivity.class);
	                    inte.putExtra("chatID",Integer.valueOf(chatactivityid));
	                    activity.startActivity(inte);
	                    activity.finish();
	                }else {
	                 inte = new Intent(activity,
	                            MessageActivity.class);
	                    inte.putExtra("chatID",Integer.valueOf(chatactivityid));
	                    activity.startActivity(inte);
	                    activity.finish();
	                }
	            }
	        }

	    }

	}
}
