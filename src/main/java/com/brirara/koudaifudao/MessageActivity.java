/*
 * Group chat screen for one room. onCreate reads the room id from the intent, loads the room row
 * and the local user from the database, derives the other members' ids and names, and binds a
 * cursor over the room's stored messages to the list. Text, camera, gallery and blackboard
 * messages are stored through recordMessage, which saves an HMessage, rebuilds the cursor and
 * adapter, and keeps the new row's _id in lastMessageId. The static get/set methods expose private
 * state such as that id, the recorder and the file paths to the listener, thread and handler
 * classes built with this activity. Two receivers registered in onCreate and unregistered in
 * onDestroy keep the title, member lists and list view current, and onResume creates the audio
 * recorder that onPause and onDestroy release.
 */
package com.brirara.koudaifudao;

import User.ChatInfo;
import User.ChatInfo.Member;
import User.JoinMember;
import User.UserInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirara.message.testchatactivity.adapter.ChatCoachConversationAdapter;
import com.brirara.message.testchatactivity.adapter.MyPagerAdapter;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.XmppValuePairs;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean.HMessage;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database.ChatMessageDAO;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.config.FaceConfig;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_views.message.ChatRecordPopWindow;
import com.brirara.message.testchatactivity.service.ReceiveMessageService;
import com.brirara.message.testchatactivity.utils.FileConfig;
import com.brirara.message.testchatactivity.utils.HttpConnectUtil;
import com.brirara.message.testchatactivity.utils.ImageFileCache;
import com.brirara.message.testchatactivity.utils.JsonUtil;
import com.brirara.message.testchatactivity.utils.PicUtil;
import com.brirara.message.testchatactivity.utils.SharedPerUtils;
import com.brirara.message.testchatactivity.utils.StringUtil;
import com.brirara.message.testchatactivity.xmlparser.parser.ChatMessageParser;

import gestureApplication.MyAppLication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MessageHandler2;
import unnamed.SendVideoThread;
import unnamed.MessageMenuListener;
import unnamed.VoiceRecordRunnable;
import unnamed.SendVoiceThread;
import unnamed.RecordVoiceRunnable;
import unnamed.RootClickListener;
import unnamed.PublishClickListener2;
import unnamed.InputTextWatcher;
import unnamed.InputFocusListener;
import unnamed.InputTouchListener;
import unnamed.FacePageChangeListener;
import unnamed.SendImageThread;
import unnamed.SendGalleryImageThread;
import unnamed.ChatItemClickListener;
import unnamed.ChatItemLongClickListener;
import unnamed.ChatContentObserver;

public class MessageActivity extends
		BaseActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Column that reloadChatCursor filters stored messages by, together with _userId.
	 */
	public static String ROOM_ID_KEY = "room_id";
	/**
	 * Per-user, per-room image folder from FileConfig, set in onCreate and again in
	 * prepareImageDirectory. It is static, so it holds the value from the most recently created
	 * instance.
	 */
	private static String imageDirectory = "";
	/**
	 * String form of the local user's numeric Userid, set in onCreate and initConversation;
	 * getMyMemberIndex parses it back to an int.
	 */
	private static String currentUserId;
	/**
	 * Target file for the next gallery, camera or blackboard image: imageDirectory plus the hash
	 * code of the current millisecond time as text, plus ".jpg". It is set just before each image
	 * activity starts and read back in onActivityResult.
	 */
	public static String pendingCameraPath;

	private ImageButton functionBtn;

	public MessageActivity() {
		super();
	}

	/**
	 * Package-visible so MsgReceiver1 can retitle the screen.
	 */
	TextView titleView;

	private RelativeLayout rootLayout;// 根布局
	private ImageButton picButton;// 图片
	private ImageButton cameraButton;// 相机
	private ImageView settingsIcon;
	private ImageButton publishButton;

	private ListView messageList;

	private Button sendButton,recordButton;

	private EditText inputEdit;

	private LinearLayout textLayout,faceLayout,functionLayout,voiceLayout;
	private ImageButton blackboardButton;
	private Button sendRecordButton;
	private ImageButton switchButton, faceButton, rightButton;
	private ViewPager facePager;
	private MyPagerAdapter facePagerAdapter;

	private Context context;

	private LayoutInflater inflater;
	public ChatMessageParser messageParser;

	private ChatCoachConversationAdapter conversationAdapter;
	private Cursor chatCursor;
	private AudioRecord recorder;

	private String roomId;
	private String lastMessageId;// 用来记录新加入数据的_id
	/**
	 * voiceStartTime and voiceEndTime bracket one press of the record button; onTouch rejects
	 * presses shorter than 1500 ms.
	 */
	private long voiceStartTime;
	private long voiceEndTime;
	private boolean recording;// 是否正在录音
	private boolean recordingActive;// 按住录音按钮期间为 true

	private InputMethodManager inputMethodManager;

	private File mp3File;
	/**
	 * Sized in initRecorder from AudioRecord.getMinBufferSize for 16 kHz mono 16-bit PCM.
	 */
	private short[] audioBuffer;
	/**
	 * voiceFile and mp3File are new recaudio_ temp files (.raw and .mp3), created in the room's
	 * image folder on each press of the record button.
	 */
	private File voiceFile;

	private String savedPicturePath;
	public String lastPhotoName;
	private String selectedPath;
	private String lastImagePath;
	private String pendingImagePath;
	private String pendingVideoPath;
	private String memberRole;
	private String coachImagePath;
	private String coachVideoPath;
	private String lastMediaPath;
	private String lastSavedPath;

	/**
	 * Size of the last bitmap sent; it is copied into the outgoing entity's width and height.
	 */
	private int imageWidth;
	private int imageHeight;

	private final int fixedRequestCode = 0X101;

	private TextView fudaoTextView;

	private ImageButton faceRecordBtn;

	private View footerView;

	private float screenWidth;
	private float screenHeight;

	private final String zeroValueA = "0";
	private final String zeroValueB = "0";

	/**
	 * Registered on every chat cursor this class creates and unregistered before each of those
	 * cursors is closed, so it follows the cursor through recordMessage's reloads.
	 */
	private final ContentObserver chatObserver = new ChatContentObserver(this,
			new Handler());

	private PicUtil picUtil;
	private JsonUtil jsonUtil;
	private SharedPreferences userPrefs;
	private List<UserInfo> userList;
	int unreadCount;
	private String chatIdExtraKey = "chatID";
	private String chatInfoUrl = "http://api.tutoring.example/chat/info";
	private String cachedValue = null;

	/**
	 * When true, both send buttons send the input text; when false, they toggle the function
	 * panel. It is changed from outside through setTextMode.
	 */
	private boolean textMode = false;

	/**
	 * Replaced in onCreate by the first user row. Its Userid, UserRole, NickName and Avatar fill
	 * every outgoing message.
	 */
	public UserInfo currentUser = new UserInfo();
	public boolean enabled = true;

	/**
	 * Static accessors that give classes constructed with this activity direct access to its
	 * private fields, with no checks.
	 */
	public static ListView getMessageList(MessageActivity aty) {
		return aty.messageList;
	}

	public static EditText getInputEdit(MessageActivity aty) {
		return aty.inputEdit;
	}

	public static Button getSendButton(MessageActivity aty) {
		return aty.sendButton;
	}

	public static ImageButton getFaceButton(MessageActivity aty) {
		return aty.faceButton;
	}

	public static LinearLayout getFaceLayout(MessageActivity aty) {
		return aty.faceLayout;
	}

	public static LinearLayout getFunctionLayout(MessageActivity aty) {
		return aty.functionLayout;
	}

	public static Context getContext(MessageActivity aty) {
		return aty.context;
	}

	/**
	 * Comma-joined ids of every member other than the current user, as last computed by onCreate,
	 * onResume or MsgReceiver1.
	 */
	public static String getMemberIds(MessageActivity aty) {
		return aty.memberIds;
	}

	public static void setChatCursor(MessageActivity aty, Cursor cursor) {
		aty.chatCursor = cursor;
	}

	public static Cursor getChatCursor(MessageActivity aty) {
		return aty.chatCursor;
	}

	public static String getCurrentUserId() {
		return currentUserId;
	}

	public static String getRoomId(MessageActivity aty) {
		return aty.roomId;
	}

	public static int getImageWidth(MessageActivity aty) {
		return aty.imageWidth;
	}

	public static int getImageHeight(MessageActivity aty) {
		return aty.imageHeight;
	}

	public static ContentObserver getChatObserver(MessageActivity aty) {
		return aty.chatObserver;
	}

	public static View.OnClickListener getItemClickListener(MessageActivity aty) {
		return aty.itemClickListener;
	}

	public static View.OnLongClickListener getItemLongClickListener(
			MessageActivity aty) {
		return aty.itemLongClickListener;
	}

	public static short[] getAudioBuffer(MessageActivity aty) {
		return aty.audioBuffer;
	}

	public static void setSelectedPath(MessageActivity aty, String s) {
		aty.selectedPath = s;
	}

	public static String getSelectedPath(MessageActivity aty) {
		return aty.selectedPath;
	}

	public static void setLastImagePath(MessageActivity aty, String s) {
		aty.lastImagePath = s;
	}

	public static String getLastImagePath(MessageActivity aty) {
		return aty.lastImagePath;
	}

	public static void setPendingImagePath(MessageActivity aty, String s) {
		aty.pendingImagePath = s;
	}

	public static void setPendingVideoPath(MessageActivity aty, String s) {
		aty.pendingVideoPath = s;
	}

	public static String getPendingVideoPath(MessageActivity aty) {
		return aty.pendingVideoPath;
	}

	public static String getMemberRole(MessageActivity aty) {
		return aty.memberRole;
	}

	public static void setTextMode(MessageActivity aty, boolean flag) {
		aty.textMode = flag;
	}

	public static String getCoachImagePath(MessageActivity aty) {
		return aty.coachImagePath;
	}

	public static String getCoachVideoPath(MessageActivity aty) {
		return aty.coachVideoPath;
	}

	public static void setLastMediaPath(MessageActivity aty, String s) {
		aty.lastMediaPath = s;
	}

	public static String getLastMediaPath(MessageActivity aty) {
		return aty.lastMediaPath;
	}

	public static String getLastSavedPath(MessageActivity aty) {
		return aty.lastSavedPath;
	}

	public static void setLastSavedPath(MessageActivity aty, String s) {
		aty.lastSavedPath = s;
	}

	public static File getVoiceFile(MessageActivity aty) {
		return aty.voiceFile;
	}

	public static File getMp3File(MessageActivity aty) {
		return aty.mp3File;
	}

	public static AudioRecord getRecorder(MessageActivity aty) {
		return aty.recorder;
	}

	public static String getLastMessageId(MessageActivity aty) {
		return aty.lastMessageId;
	}

	public static long getVoiceStartTime(MessageActivity aty) {
		return aty.voiceStartTime;
	}

	public static long getVoiceEndTime(MessageActivity aty) {
		return aty.voiceEndTime;
	}

	public static void setRecording(MessageActivity aty, boolean flag) {
		aty.recording = flag;
	}

	public static boolean isRecording(MessageActivity aty) {
		return aty.recording;
	}

	public static boolean isRecordingActive(MessageActivity aty) {
		return aty.recordingActive;
	}

	/**
	 * Shown while the record button is held; created on ACTION_DOWN, then dismissed and cleared on
	 * ACTION_UP.
	 */
	private ChatRecordPopWindow recordPopup;

	/**
	 * Only re-queries chatCursor. It does not unregister or close the previous cursor and does not
	 * rebind the adapter, so callers handle those steps.
	 */
	public static void reloadCursorOf(MessageActivity aty) {
		aty.reloadChatCursor();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("oriclepppp", "onCreate");
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.messageactivity);
		// The receiver only touches titleView once a broadcast arrives, and broadcasts are
		// delivered on the main thread after onCreate has returned and built the views.
		msgReceiver = new MessageActivity$MsgReceiver1(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("APPLP_FRIENDS");
		// On Android 13 and later the receiver is registered as not exported, so only broadcasts
		// from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(msgReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgReceiver, intentFilter);
		}
		// Paired with msgReceiver; both are unregistered in onDestroy.
		updateReceiver = new MessageActivity$UpdateMessageList(this);
		IntentFilter updateFilter = new IntentFilter();
		updateFilter.addAction("com.brirara.koudaifudao.action.ACTION_FOR_UPDATEMESSAGE");
		registerReceiver(updateReceiver, updateFilter);
		context = this;

		// Screen size in pixels from the default display.
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		inflater = LayoutInflater.from(context);
		// onItemClick appends the faceReplaceTexts entry whose index is the tapped face view's
		// tag.
		faceConfig = new FaceConfig();
		faceReplaceTexts = faceConfig.getReplace();
		faceReplaceNewTexts = faceConfig.getReplaceNew();
		faceSourceTexts = faceConfig.getSource();

		FileConfig.initFiles();

		Intent getIntent = getIntent();
		// The room id arrives as an int extra under chatID. A missing extra yields "0", which the
		// lookup below then searches for.
		roomId = String.valueOf(getIntent.getIntExtra(chatIdExtraKey, 0));
		Log.d("message", "群内辅导房间id=" + roomId);
		try {
			chatInfo = MyAppLication.chatDao.queryBuilder().where().eq("ChatId", roomId).queryForFirst();
			// A room with no row here leaves chatInfo null; onResume then closes the screen.
			if (chatInfo != null) {
				// Same member parsing as in MsgReceiver1; any missing JSON key stops it part-way
				// through the list.
				JSONArray initJSONArray = new JSONArray(chatInfo.members);
				chatInfo.Members = new ArrayList<Member>();
				for (int iii = 0; iii < initJSONArray.length(); iii++) {
					JSONObject initJSONObject = initJSONArray.getJSONObject(iii);
					Member member = new Member();
					member.MemberRole = initJSONObject.getInt("MemberRole");
					member.NoticeFlag = initJSONObject.getInt("NoticeFlag");
					member.UserInfo = new UserInfo();
					JSONObject userInfoJSONObject = initJSONObject.getJSONObject("UserInfo");
					member.UserInfo.Userid = userInfoJSONObject.getInt("UserId");
					member.UserInfo.Avatar = userInfoJSONObject.getString("Avatar");
					member.UserInfo.NickName = userInfoJSONObject.getString("NickName");
					member.UserInfo.QRCodeImg = userInfoJSONObject.getString("QRCodeImg");
					chatInfo.Members.add(member);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		userList = new ArrayList<UserInfo>();
		messageParser = new ChatMessageParser();
		try {
			// Takes the first row of the user table as the logged-in user.
			currentUser = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		currentUserId = String.valueOf(currentUser.Userid);
		Log.d("message", "userJID" + currentUserId + "==");
		// 外面得到群聊成员id和名字。
		if (chatInfo != null) {
			// A single pass records the current user's MemberRole, which is later sent as
			// from_admin, and joins the other members' ids and nicknames with commas. The comma is
			// left out only after the member at the last index. Example: members 3, 5 and 8 with
			// current user 8 give memberIds "3,5,". memberRole stays null when the user is not in
			// the list.
			for (int i = 0; i < chatInfo.Members.size(); i++) {
				if (currentUserId.equals(String.valueOf(chatInfo.Members.get(i).getUserinfo().Userid))) {
					memberRole = String.valueOf(chatInfo.Members.get(i).MemberRole);
				}
				if (!currentUserId.equals(String.valueOf(chatInfo.Members.get(i).getUserinfo().Userid))) {
					if (i == chatInfo.Members.size() - 1) {
						memberIds += String.valueOf(chatInfo.Members.get(i).getUserinfo().Userid);
						memberNames += String.valueOf(chatInfo.Members.get(i).getUserinfo().NickName);
					} else {
						memberIds += (String.valueOf(chatInfo.Members.get(i).getUserinfo().Userid) + ",");
						memberNames += (String.valueOf(chatInfo.Members.get(i).getUserinfo().NickName) + ",");
					}
				}
			}
		}
		// Only the name list is trimmed; memberIds keeps its trailing comma when the current user
		// is the last member.
		if (memberNames.endsWith(",")) {
			memberNames = memberNames.substring(0, memberNames.lastIndexOf(","));
		}
		Log.d("message", "MessageActivity init 群聊成员ID" + memberIds);
		Log.d("message", "MessageActivity init 群聊成员名称" + memberNames);
		try {
			// Rows whose Pid equals this room id are read as its children. hasUpdateFlag turns
			// true if any of them has UpdataCount 1, but only when the query returns something
			// other than exactly one row. With a single child row whose count is 1, the flag stays
			// false.
			List<ChatInfo> chatInforList = MyAppLication.chatDao.queryBuilder().where().eq("Pid", roomId).query();
			if (chatInforList != null && chatInforList.size() != 1) {
				for (int i = 0; i < chatInforList.size(); i++) {
					if (chatInforList.get(i).getUpdataCount() == 1) {
						hasUpdateFlag = true;
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Set even when storage is not mounted; prepareImageDirectory below also creates the
		// folder when it is mounted.
		imageDirectory = FileConfig.getImagePATH(currentUserId, roomId);
		// initViews needs chatInfo and memberNames for the title, and initConversation needs
		// roomId and currentUserId for the query, so both run after the loading above.
		initViews();
		initConversation();
		prepareImageDirectory(currentUserId, roomId);
		// Publishes the folder under chatPicturePath. savedPicturePath is still null here if
		// external storage was not mounted.
		userPrefs = getSharedPreferences("user", MODE_PRIVATE);
		SharedPreferences.Editor editor = userPrefs.edit();
		editor.putString("chatPicturePath", savedPicturePath);
		editor.commit();

	}

	/**
	 * Runs only while external storage is mounted. It recomputes the folder, keeps it in
	 * savedPicturePath and creates it with mkdir, which makes only the last path level, so the
	 * parent folders must already exist.
	 */
	public void prepareImageDirectory(String currentUserId, String groupId) {
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			imageDirectory = FileConfig.getImagePATH(currentUserId, groupId);

			savedPicturePath = imageDirectory;
			Log.i("MessageCoachActivity", "IMAGE_FILE_LOCATION="
					+ imageDirectory);
			File IMAGE_FILE_LOCATION = new File(imageDirectory);
			if (!IMAGE_FILE_LOCATION.exists()) {

				IMAGE_FILE_LOCATION.mkdir();

			}

		}

	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * These start as "" so the += in onCreate builds on an empty string rather than on "null".
	 */
	String memberIds = "";
	String memberNames = "";
	public ArrayList<String>  pendingIds = new ArrayList<String>();

	private void initViews() {
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		rootLayout = (RelativeLayout) findViewById(R.id.rl_all);
		rootLayout.setOnClickListener(new RootClickListener(this));
		fudaoTextView = (TextView) findViewById(R.id.tv_fudao);
		publishButton = (ImageButton) findViewById(R.id.ib_publishcourseware);
		publishButton.setOnClickListener(new PublishClickListener2(this));
		messageList = (ListView) findViewById(R.id.chat_listview);
		// onItemClick tells list taps apart from face-grid taps by comparing the parent with
		// messageList.
		messageList.setOnItemClickListener(this);
		messageList.setOnItemLongClickListener(this);
		recordButton = (Button) findViewById(R.id.record_button);
		sendButton = (Button) findViewById(R.id.send_button);
		faceRecordBtn= (ImageButton)findViewById(R.id.face_imgbutton_record);
		sendRecordButton = (Button) findViewById(R.id.send_button_record);
		switchButton = (ImageButton) findViewById(R.id.switch_button);
		faceButton = (ImageButton) findViewById(R.id.face_imgbutton);
		rightButton = (ImageButton) findViewById(R.id.right_button);
		settingsIcon = (ImageView) findViewById(R.id.imv_setting_msg_icon);
		functionBtn= (ImageButton) findViewById(R.id.title_nameright_ibtn);
		blackboardButton = (ImageButton) findViewById(R.id.blackboard_ibtn);
		picButton = (ImageButton) findViewById(R.id.pic_ibtn);
		cameraButton = (ImageButton) findViewById(R.id.camera_ibtn);
		
		faceRecordBtn.setOnClickListener(this);
		sendRecordButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		functionBtn.setOnClickListener(this);
		blackboardButton.setOnClickListener(this);
		// The record button uses touch rather than click, so that press and release can start and
		// stop recording.
		recordButton.setOnTouchListener(this);
		picButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);

		inputEdit = (EditText) findViewById(R.id.sendmessage_et);
		inputEdit.addTextChangedListener(new InputTextWatcher(this));
		inputEdit.setOnFocusChangeListener(new InputFocusListener(this));
		inputEdit.setOnTouchListener(new InputTouchListener(this));

		textLayout = (LinearLayout) findViewById(R.id.ll_text);
		voiceLayout = (LinearLayout) findViewById(R.id.ll_voice);
		faceLayout = (LinearLayout) findViewById(R.id.face_ll);
		functionLayout = (LinearLayout) findViewById(R.id.fuction_ll);
		facePager = (ViewPager) findViewById(R.id.viewpager);
		// faceResIds must be filled before the pager adapter is built from it.
		initFaceIcons();
		facePagerAdapter = new MyPagerAdapter(this, this, faceResIds);
		facePager.setAdapter(facePagerAdapter);
		facePager.setOnPageChangeListener(new FacePageChangeListener(this));

		// Added as a header, so it occupies list position 0; onItemLongClick subtracts 1 for that.
		footerView = inflater.inflate(R.layout.footerview_listview, null);
		messageList.addHeaderView(footerView);

		FileConfig.initFiles();

		titleView = (TextView) findViewById(R.id.title_name_textview);

		// Uses the chat name, or the other members' names when chatInfo is missing or its name is
		// empty.
		if (chatInfo == null || chatInfo.ChatName.equals("")) {
			titleView.setText(memberNames);
		} else {
			titleView.setText(chatInfo.ChatName);
		}
	}

	private void initConversation() {
		// Message state is 0 while this screen is open and set to 1 in onDestroy.
		SharedPerUtils.getInstanse(MessageActivity.this).setMessState(0);
		MyAppLication applicationContext = (MyAppLication) context
				.getApplicationContext();
		// Stores this room id as the friend id in SharedPerUtils.
		SharedPerUtils.getInstanse(context).setFriendId(roomId);

		currentUserId = String.valueOf(currentUser.Userid);
		picUtil = new PicUtil(context, MessageActivity.this);
		jsonUtil = new JsonUtil();

		// The observer goes on the new cursor right after the query, and the adapter receives that
		// same cursor.
		reloadChatCursor();

		chatCursor.registerContentObserver(chatObserver);

		conversationAdapter = new ChatCoachConversationAdapter(
				MessageActivity.this, chatCursor, itemClickListener,
				itemLongClickListener, MessageActivity.this);
		conversationAdapter.changeCursor(chatCursor);

		// Overridden below to do nothing from Honeycomb onward.
		startManagingCursor(chatCursor);
		messageList.setAdapter(conversationAdapter);
		// getCount includes the header row, so count - 1 is the last position, which holds the
		// newest message.
		messageList.setSelection(messageList.getAdapter().getCount() - 1);

	}

	private FaceConfig faceConfig;
	private String[] faceReplaceTexts;
	private String[] faceReplaceNewTexts;
	private String[] faceSourceTexts;

	/**
	 * Adds 18 face drawables in order, em01 to em18; the pager adapter is built from this list.
	 */
	private void initFaceIcons() {
		faceResIds.add(R.drawable.em01);
		faceResIds.add(R.drawable.em02);
		faceResIds.add(R.drawable.em03);
		faceResIds.add(R.drawable.em04);
		faceResIds.add(R.drawable.em05);
		faceResIds.add(R.drawable.em06);
		faceResIds.add(R.drawable.em07);
		faceResIds.add(R.drawable.em08);
		faceResIds.add(R.drawable.em09);
		faceResIds.add(R.drawable.em10);
		faceResIds.add(R.drawable.em11);
		faceResIds.add(R.drawable.em12);
		faceResIds.add(R.drawable.em13);
		faceResIds.add(R.drawable.em14);
		faceResIds.add(R.drawable.em15);
		faceResIds.add(R.drawable.em16);
		faceResIds.add(R.drawable.em17);
		faceResIds.add(R.drawable.em18);
	}

	/**
	 * Sets up 16 kHz mono 16-bit PCM microphone capture with the minimum buffer the platform
	 * reports. It is called from onResume because onPause releases the recorder. If the platform
	 * rejects these settings, getMinBufferSize returns a negative error code.
	 */
	private void initRecorder() {
		int bufferSize = AudioRecord.getMinBufferSize(16000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioBuffer = new short[bufferSize];
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufferSize);
	}

	/**
	 * Reads rows of this room owned by the current user, ascending by _id, so the newest message
	 * is the cursor's last row.
	 */
	private void reloadChatCursor() {
		chatCursor = context.getContentResolver().query(XmppValuePairs.URI_CHAT_LOGS,
				ChatMessageDAO.KEYS,
				ROOM_ID_KEY + "=? " + "AND " + "_userId" + "=?",
				new String[] { roomId, currentUserId }, " _id asc");
	}

	/**
	 * Delegates to ChatMessageDAO with the current user id, a fixed 0 and the caller's sendOk
	 * value.
	 */
	protected void saveMessage(HMessage message,int sendOk){
		ChatMessageDAO.onSaveMessage(context, message, currentUserId,0,sendOk);
	}

	@Override
	public void onClick(View v) {
		// send_button_record path. In text mode it saves the message locally before any network
		// check and sends it only when the room has more than one member.
		if (v.getId() == R.id.send_button_record) {
			String xmlString2="";
			// getMyMemberIndex returns -1 once the user is no longer in the room; every action
			// that sends a message or opens an input panel checks it first.
			if (getMyMemberIndex()<0) {
				Toast.makeText(this, "你已经不在该群", Toast.LENGTH_SHORT).show();
				return;
			}
			if (textMode) {
				String content = inputEdit.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(context, "发消息不能为空",Toast.LENGTH_LONG).show();
				} else {
					MessageEntity entity = new MessageEntity();
					entity.setCtype(String.valueOf(2));
					entity.setRoom_id(roomId);
					entity.setFrom_user_id(currentUserId);
					entity.setFrom_role(String.valueOf(currentUser.UserRole));
					entity.setFrom_admin(memberRole);
					entity.setFrom_nickname(currentUser.NickName);
					entity.setFrom_avatar(currentUser.Avatar);
					entity.setMsg_text(content);
					entity.setMsg_src("");
					entity.setMsg_duration("");
					entity.setMsg_width("");
					entity.setMsg_height("");
					entity.setMsg_type(String.valueOf(201));
					entity.setMsg_video("");
					// Seconds as a double string. millis / 1000 is integer division before boxing,
					// so 1234567 ms becomes "1234.0".
					entity.setDate(String.valueOf(Double.valueOf((System.currentTimeMillis()) / 1000)));
					// Saving first sets lastMessageId, which the offline branch below uses to mark
					// this row with send state 3.
					this.recordMessage(entity, String.valueOf(2));
					// When the current user is the only member, nothing is serialized or sent, and
					// the message stays only in the local log.
					if (chatInfo != null && chatInfo.Members != null&& chatInfo.Members.size() == 1) {
					} else {
						try {
							xmlString2 = messageParser.serializeChatMessage(entity);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (!HttpConnectUtil.isNetworkConnected(context)) {
							Toast.makeText(MessageActivity.this, StringUtil.NETCONNECT_FALI,Toast.LENGTH_LONG).show();
							ChatMessageDAO.updateMessageIsSendOkState(
									MessageActivity.this, currentUserId, roomId,
									String.valueOf(3), lastMessageId);
							conversationAdapter.notifyDataSetChanged();
							conversationAdapter.notifyDataSetInvalidated();
						} else {
							// Sends the serialized message to memberIds through the running
							// ReceiveMessageService, together with lastMessageId and roomId.
							ReceiveMessageService.getService().mysendMessage(this,currentUserId,memberIds,xmlString2,lastMessageId,roomId);
						}
						// A what-3 message is posted to the handler after both the offline and the
						// sent branch.
						Message message = Message.obtain();
						message.what = 3;
						handler.sendMessage(message);
					}
				}

			} else {
				// Outside text mode the button toggles the function panel, forces the text bar
				// visible and closes the face panel.
				hideInputMethod();
				if (functionLayout.getVisibility() == View.VISIBLE) {
					functionLayout.setVisibility(View.GONE);
				} else {
					functionLayout.setVisibility(View.VISIBLE);
				}
				
				if (textLayout.getVisibility() == View.GONE) {
					textLayout.setVisibility(View.VISIBLE);
					voiceLayout.setVisibility(View.GONE);
				}
				if (faceLayout.getVisibility() == View.VISIBLE) {
					faceLayout.setVisibility(View.GONE);
				}
			}
		}else if(v.getId() == R.id.face_imgbutton_record){	
			// Toggles the face panel and swaps the text and voice bars, updating the face and
			// switch button backgrounds to match.
			Log.d("face", "face_imgbutton_record");
			if (getMyMemberIndex()<0) {
				Toast.makeText(this, "你已经不在该群", Toast.LENGTH_SHORT).show();
			}else{
				hideInputMethod();
				if (faceLayout.getVisibility() == View.VISIBLE) {
					faceLayout.setVisibility(View.GONE);
					faceButton.setBackgroundResource(R.drawable.btn_face_selector);
				} else {
					faceLayout.setVisibility(View.VISIBLE);
					faceButton.setBackgroundResource(R.drawable.mess_switch_selector);
				}
				
				if (functionLayout.getVisibility() == View.VISIBLE) {
					functionLayout.setVisibility(View.GONE);
				}
				if (textLayout.getVisibility() == View.VISIBLE) {
					textLayout.setVisibility(View.GONE);
					voiceLayout.setVisibility(View.VISIBLE);
					switchButton.setBackgroundResource(R.drawable.mess_switch_voice_selector);
				} else if (textLayout.getVisibility() == View.GONE) {
					textLayout.setVisibility(View.VISIBLE);
					voiceLayout.setVisibility(View.GONE);
					switchButton.setBackgroundResource(R.drawable.mess_switch_selector);
				}
				
			}
			
		}else if (v.getId() == R.id.title_nameright_ibtn) {
			// Opens group settings with the room id under ChatID and an empty coach extra.
			Intent groupChatSettingsIntent = new Intent(this,GroupChatActivitySettings.class);
				
			groupChatSettingsIntent.putExtra("ChatID", roomId);
			groupChatSettingsIntent.putExtra("coach", "");
			startActivity(groupChatSettingsIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
		} else if (v.getId() == R.id.send_button) {
			// Unlike send_button_record, this path checks connectivity before building the message
			// and saves the message only in the connected branch.
			String xmlString1="";
			if (getMyMemberIndex()<0) {
				Toast.makeText(this, "你已经不在该群", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!HttpConnectUtil.isNetworkConnected(context)) {
				Toast.makeText(this, StringUtil.NETCONNECT_FALI, Toast.LENGTH_LONG).show();
				return;
			}
			if (textMode) {
				String content = inputEdit.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(context, "发消息不能为空",Toast.LENGTH_LONG).show();
				} else {
					MessageEntity entity = new MessageEntity();
					entity.setCtype(String.valueOf(2));
					entity.setRoom_id(roomId);
					entity.setFrom_user_id(currentUserId);
					entity.setFrom_role(String.valueOf(currentUser.UserRole));
					entity.setFrom_admin(memberRole);
					entity.setFrom_nickname(currentUser.NickName);
					entity.setFrom_avatar(currentUser.Avatar);
					entity.setMsg_text(content);
					entity.setMsg_src("");
					entity.setMsg_duration("");
					entity.setMsg_width("");
					entity.setMsg_height("");
					entity.setMsg_type(String.valueOf(201));
					entity.setMsg_video("");
					entity.setDate(String.valueOf(Double.valueOf((System.currentTimeMillis()) / 1000)));

					// 判断是否连上网络
					if (!HttpConnectUtil.isNetworkConnected(context)) {
						Toast.makeText(MessageActivity.this,StringUtil.NETCONNECT_FALI,Toast.LENGTH_LONG).show();
						ChatMessageDAO.updateMessageIsSendOkState(MessageActivity.this, currentUserId, roomId,String.valueOf(3), lastMessageId);
						conversationAdapter.notifyDataSetChanged();
						conversationAdapter.notifyDataSetInvalidated();
					} else {
						this.recordMessage(entity, String.valueOf(2));
						try {
							xmlString1 = messageParser.serializeChatMessage(entity);
						} catch (Exception e) {
							e.printStackTrace();
						}
						ReceiveMessageService.getService().mysendMessage(this,currentUserId,memberIds,xmlString1,lastMessageId,roomId);
					}
					Message message = Message.obtain();
					message.what = 3;
					handler.sendMessage(message);

				}

			} else {
				// Same panel toggling as the other send button, except that opening the function
				// panel also changes the face button's background.
				hideInputMethod();
				if (functionLayout.getVisibility() == View.VISIBLE) {
					functionLayout.setVisibility(View.GONE);
				} else {
					functionLayout.setVisibility(View.VISIBLE);
					faceButton.setBackgroundResource(R.drawable.mess_switch_selector);
				}
				
				if (textLayout.getVisibility() == View.GONE) {
					textLayout.setVisibility(View.VISIBLE);
					voiceLayout.setVisibility(View.GONE);
				}
				if (faceLayout.getVisibility() == View.VISIBLE) {
					faceLayout.setVisibility(View.GONE);
				}
			}

		} else if (v.getId() == R.id.footerbutton) {
			// The header row's button only shows a toast.
			Toast.makeText(context, "已是全部数据", Toast.LENGTH_LONG).show();

		} else if (v.getId() == R.id.back_button) {
			finish();
		}

		else if (v.getId() == R.id.switch_button) {

			// Switches between the text and voice bars. Going to voice toggles the soft keyboard,
			// and going back to text calls registerConnectionReceiver, which only hides the
			// keyboard.
			if (getMyMemberIndex()<0) {
				Toast.makeText(this, "你已经不在该群", Toast.LENGTH_SHORT).show();
			}else{
				inputEdit.requestFocus();
				inputEdit.setCursorVisible(true);
				if (functionLayout.getVisibility() == View.VISIBLE) {
					functionLayout.setVisibility(View.GONE);
				}
				if (faceLayout.getVisibility() == View.VISIBLE) {
					faceLayout.setVisibility(View.GONE);
				}
				if (textLayout.getVisibility() == View.VISIBLE) {
					textLayout.setVisibility(View.GONE);
					voiceLayout.setVisibility(View.VISIBLE);
					switchButton.setBackgroundResource(R.drawable.mess_switch_voice_selector);
					inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				} else if (textLayout.getVisibility() == View.GONE) {
					textLayout.setVisibility(View.VISIBLE);
					voiceLayout.setVisibility(View.GONE);
					switchButton.setBackgroundResource(R.drawable.mess_switch_selector);
					registerConnectionReceiver();
				}
			}
			
		} else if (v.getId() == R.id.face_imgbutton) {
			if (getMyMemberIndex()<0) {
				Toast.makeText(this, "你已经不在该群", Toast.LENGTH_SHORT).show();
			}else{
				// The input keeps focus but hides its cursor while the face panel is in use.
				hideInputMethod();
				inputEdit.requestFocus();
				inputEdit.setCursorVisible(false);
				
				Log.d("face", "face_imgbutton");
				if (faceLayout.getVisibility() == View.VISIBLE) {
					faceLayout.setVisibility(View.GONE);
					faceButton.setBackgroundResource(R.drawable.btn_face_selector);
				} else {
					faceLayout.setVisibility(View.VISIBLE);
					faceButton.setBackgroundResource(R.drawable.mess_switch_selector);
				}
				if (functionLayout.getVisibility() == View.VISIBLE) {
					functionLayout.setVisibility(View.GONE);
				}
			}
			
				
		} else if (v.getId() == R.id.pic_ibtn) {
			if (getMyMemberIndex()<0) {
				Toast.makeText(this, "你已经不在该群", Toast.LENGTH_SHORT).show();
			}else{
				// Reserves the target path before opening the gallery; onActivityResult re-saves
				// the picked image there under request code 22.
				pendingCameraPath = imageDirectory + 
						String.valueOf(System.currentTimeMillis()).hashCode()+ ".jpg";
				startActivityForResult(
						new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI),22);
			}
			
				
		} else if (v.getId() == R.id.camera_ibtn) {
			if (getMyMemberIndex()<0) {
				Toast.makeText(this, "你已经不在该群", Toast.LENGTH_SHORT).show();
			}else{
				// The camera writes its picture to this file URI; onActivityResult reads it back
				// under request code 3.
				pendingCameraPath = imageDirectory + String.valueOf(System.currentTimeMillis()).hashCode() + ".jpg";
				Uri uri = Uri.parse("file://" + pendingCameraPath);
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(cameraIntent, 3);
			}
			
		} else if (v.getId() == R.id.blackboard_ibtn) {
			if (getMyMemberIndex()<0) {
				Toast.makeText(this, "你已经不在该辅导", Toast.LENGTH_SHORT).show();
				return;
			}
			// The guide screen opens until the Guide preference isGuide is true. After that, the
			// blackboard screen is started for request code 23.
			SharedPreferences preferences = getSharedPreferences("Guide", MODE_PRIVATE);
			Boolean isGuide = preferences.getBoolean("isGuide", false);
			if (isGuide) {
				pendingCameraPath = imageDirectory+ String.valueOf(System.currentTimeMillis()).hashCode()+ ".jpg";
				// The blackboard screen is started by name.
				Intent blackboardIntent = new Intent().setClassName(MessageActivity.this, "com.brirara.koudaifudao.MainActivity");
				blackboardIntent.putExtra("tag", "sssss");
				startActivityForResult(blackboardIntent, 23);
			} else {
				Intent guideIntent = new Intent(MessageActivity.this,GuideActivity.class);
				guideIntent.putExtra("isnew", true);
				startActivity(guideIntent);
			}
			

		}
	}

	/**
	 * Static entry point to recordMessage for classes outside this one.
	 */
	public static void recordMessageOf(MessageActivity aty, MessageEntity m,
			String type) {
		aty.recordMessage(m, type);
	}

	// 保存消息并重新加载列表，记录新消息的_id
	private void recordMessage(MessageEntity m, String type) {
		// Saves the entity as a local message, rebuilds the cursor and adapter so the new row
		// shows, and stores the new row's _id in lastMessageId.
		try {
			HMessage message = null;
			// type is also the sendOk value, because saveMessage parses it with Integer.valueOf. A
			// non-numeric type throws here; the throw is caught below, so nothing is saved, yet
			// the cursor is still rebuilt.
			message = new HMessage(currentUserId, memberIds, "", "", type);
			
			message.setCtype(m.getCtype());
			message.setRoom_id(m.getRoom_id());
			message.setFrom_user_id(m.getFrom_user_id());
			message.setFrom_role(m.getFrom_role());
			message.setFrom_admin(m.getFrom_admin());
			message.setFrom_nickname(m.getFrom_nickname());
			message.setFrom_avatar(m.getFrom_avatar());
			message.setMsg_text(m.getMsg_text());
			message.setMsg_src(m.getMsg_src());
			message.setMsg_duration(m.getMsg_duration());
			message.setMsg_width(m.getMsg_width());
			message.setMsg_height(m.getMsg_height());
			message.setMsg_type(m.getMsg_type());
			message.setMsg_video(m.getMsg_video());
			message.setDate(m.getDate());
			// Each locally recorded message starts with issendok "2"; the callers' offline
			// branches change it to "3".
			message.setIssendok("2");
			saveMessage(message,Integer.valueOf(type));
			Message message2 = Message.obtain();
			message2.what = 3;
			handler.sendMessage(message2);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The old cursor is unregistered and closed before the new query, so the observer does not
		// stay on a closed cursor.
		if (chatCursor != null) {
			chatCursor.unregisterContentObserver(chatObserver);
			chatCursor.close();
			chatCursor = null;
		}
		reloadChatCursor();
		Log.d("currentIN",
				"currentIn1=------"
						+ conversationAdapter.mCursor.getCount());
		// A new adapter on the new cursor is set on the list each time, so the row just saved
		// appears.
		conversationAdapter = new ChatCoachConversationAdapter(
				MessageActivity.this, chatCursor, itemClickListener,
				itemLongClickListener, MessageActivity.this);
		conversationAdapter.changeCursor(chatCursor);
		startManagingCursor(chatCursor);
		messageList.setAdapter(conversationAdapter);
		chatCursor.registerContentObserver(chatObserver);

		Log.d("currentIN",
				"currentIn2=------"
						+ conversationAdapter.mCursor.getCount());
		// Moves to the last row, which is the newest by ascending _id. Example: rows with _id 40,
		// 41 and 42 give count 3, position 2 and lastMessageId "42".
		Cursor c = conversationAdapter.getCursor();
		c.moveToPosition(conversationAdapter.mCursor.getCount() - 1);
		lastMessageId = ChatMessageDAO.toHMessage(conversationAdapter.getCursor()).get_id();
		Log.d("_id", "新加入数据的_ID=" + lastMessageId);
	}

	/**
	 * Position 0 is the header and is refused; message rows map to cursor position - 1, so
	 * position 3 reads cursor row 2. Returning true consumes the long press.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent,
			View view, int position, long id) {
		if (position < 1) {
			return false;
		}
		Cursor cursor = conversationAdapter.getCursor();
		cursor.moveToPosition(position - 1);
		HMessage message = ChatMessageDAO.toHMessage(cursor);
		message.getType();

		return true;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Taps in the message list close both panels and the keyboard.
		if (parent == messageList) {
			if (functionLayout.getVisibility() == View.VISIBLE) {
				functionLayout.setVisibility(View.GONE);
			}
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			hideInputMethod();
		} else {
			// 表情项：把对应的替换文本追加到输入框
			int faceIndex = (Integer) view.getTag();
			// The tag must be an Integer index within faceReplaceTexts. The text is appended at
			// the end of the input whatever the cursor position, and the cursor is then moved to
			// the end.
			String text = inputEdit.getText() + faceReplaceTexts[faceIndex];
			inputEdit.setText(text);
			inputEdit.setSelection(text.length());
		}
	}

	/**
	 * Two menu labels, passed with the message and its type to MessageMenuListener, which handles
	 * the tapped item.
	 */
	final String menuItems[] = { "删除", "取消" };

	public static void showMessageMenuOf(MessageActivity aty, HMessage message,
			String type) {
		aty.showMessageMenu(message, type);
	}

	private void showMessageMenu(HMessage message, String type) {
		new AlertDialog.Builder(this).setItems(menuItems,
				new MessageMenuListener(this, type, message)).create().show();
	}

	public static void playAudioOf(MessageActivity aty, String filename) {
		aty.playAudio(filename);
	}

	/**
	 * One player shared by all playback, so starting a clip stops any clip already playing.
	 */
	MediaPlayer player = new MediaPlayer();

	private void playAudio(String s) {
		s = s.replace("file:/", "");
		if (new File(s).exists()) {
			if (player.isPlaying()) {
				player.stop();
			}
			try {
				player.reset();
				player.setDataSource(s);
				player.prepare();
				player.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean flag = true;
		switch (event.getAction()) {
		// Press: checks membership, records the start time, shows the popup, creates fresh temp
		// files, then starts the AudioRecord and the thread that writes the raw file.
		case MotionEvent.ACTION_DOWN:
			if (getMyMemberIndex()<0) {
				Toast.makeText(this, "你已经不在该群", Toast.LENGTH_SHORT).show();
				return false;
			}
			recording = true;
			Thread recordThread = new Thread(new VoiceRecordRunnable(this));
			voiceStartTime = System.currentTimeMillis();
			recordButton.setText(getResources().getString(R.string.mess_voice_send));
			recordButton.setBackgroundResource(R.drawable.st_bg_btn_pre);
			recordPopup = new ChatRecordPopWindow(context);
			recordPopup.showAtLocation(
					(View) findViewById(R.id.chat_conversation),
					Gravity.CENTER, 0, 0);

			File localFile = new File(FileConfig.getImagePATH(
					currentUserId,roomId));
			if (!localFile.exists()) {
				localFile.mkdirs();
			}
			try {
				// If creating a temp file fails, that field keeps its earlier value (null on the
				// first press), and the error is only logged.
				voiceFile = File.createTempFile("recaudio_", ".raw", localFile);
				mp3File = File.createTempFile("recaudio_", ".mp3", localFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			recordingActive = true;
			
			// Exceptions from starting the recorder or the writer thread are swallowed here.
			try {
				recorder.startRecording();
				startVoiceRecording(voiceFile);
			} catch (Exception e) {
			}

			break;
		// Release: restores the button, dismisses the popup and clears recordingActive before
		// stopping the recorder.
		case MotionEvent.ACTION_UP:
			if (getMyMemberIndex()<0) {
				return false;
			}
			recordButton.setText(getResources().getString(
					R.string.mess_voice_talk));
			recordButton.setBackgroundResource(R.drawable.bg_btn_pre);
			recordPopup.dismiss();
			recordPopup = null;
			recordingActive = false;
			try {
				// When stop throws, a permission toast is shown, true is returned, and nothing is
				// sent.
				recorder.stop();
			} catch (Exception e) {
				Toast.makeText(this,"音频录制失败，请检查权限设置",Toast.LENGTH_SHORT).show();
				flag = true;
				return flag;
			}
			voiceEndTime = System.currentTimeMillis();
			long timelen = voiceEndTime - voiceStartTime;
			// Presses shorter than 1500 ms are rejected. Example: down at 10000 ms and up at 11200
			// ms gives 1200, so only a toast shows and false is returned.
			if (timelen < 1500) {
				Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
				flag = false;
				return flag;
			}
			if (!voiceFile.exists()) {
				return true;
			}
			// SendVoiceThread sends the recording; the face panel, function panel and keyboard are
			// then closed.
			new SendVoiceThread(this).start();
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			unregisterConnectionReceiver();
			hideInputMethod();
			break;
		}
		return flag;

	}

	/**
	 * Runs RecordVoiceRunnable on its own thread with the raw target file.
	 */
	private void startVoiceRecording(File voiceFile2) {
		new Thread(new RecordVoiceRunnable(MessageActivity.this, voiceFile2)).start();
	}

	/**
	 * Stops playback once the screen is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (player != null && player.isPlaying()) {
			player.stop();
		}
		

	}

	/**
	 * Releases the microphone while paused. onResume builds a new recorder, so recorder is usable
	 * only between onResume and onPause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("oriclepppp", "onPause");
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Re-reads the room row on every resume and closes the screen if the row is gone. The title
	 * comes from that fresh row, but the member lists are rebuilt from the chatInfo field set in
	 * onCreate or by MsgReceiver1.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("oriclepppp", "onResume");
		SharedPerUtils.getInstanse(context).setMessState(0);
		initRecorder();
		refreshUnreadBadge();
		try {
			ChatInfo info = MyAppLication.chatDao.queryBuilder().where().eq("ChatId", roomId).queryForFirst();
			if (info == null) {
				finish();
				return;
			}
			// The title is set before the member names are recomputed below, so an empty chat name
			// shows the previous memberNames.
			if (info.ChatName.equals("")) {
				titleView.setText(memberNames);
			} else {
				titleView.setText(info.ChatName);
			}
			if (chatInfo != null) {
				memberIds = "";
				memberNames = "";
				for (int i = 0; i < chatInfo.Members.size(); i++) {
					if (!currentUserId.equals(String.valueOf(chatInfo.Members.get(i).getUserinfo().Userid))) {
						if (i == chatInfo.Members.size() - 1) {
							memberIds += String.valueOf(chatInfo.Members.get(i).getUserinfo().Userid);
							memberNames += String.valueOf(chatInfo.Members.get(i).getUserinfo().NickName);
						} else {
							memberIds += (String.valueOf(chatInfo.Members.get(i).getUserinfo().Userid) + ",");
							memberNames += (String.valueOf(chatInfo.Members.get(i).getUserinfo().NickName) + ",");
						}
					}
				}
			}
			if (memberNames.endsWith(",")) {
				memberNames = memberNames.substring(0,memberNames.lastIndexOf(","));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		hideInputMethod();
		if (chatCursor != null && !chatCursor.isClosed()) {
		}

	}

	/**
	 * From Honeycomb onward this does nothing, so the cursor's lifetime is handled by
	 * recordMessage and onDestroy, which close it explicitly.
	 */
	@Override
	@Deprecated
	public void startManagingCursor(Cursor cursor) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			super.startManagingCursor(cursor);
	}

	public static void hideInputMethodOf(MessageActivity aty) {
		aty.hideInputMethod();
	}

	private void hideInputMethod() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the face panel and the keyboard, then finishes. Returning false for every
		// key lets the system handle the key as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			InputMethodManager IN = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (IN.isActive()) {
				IN.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			unregisterConnectionReceiver();
			hideInputMethod();
			finish();
		}
		return false;
	}

	/**
	 * Only hides the function panel if it is shown; no receiver is involved.
	 */
	public void unregisterConnectionReceiver() {
		
			if (functionLayout.getVisibility() == View.VISIBLE) {
				functionLayout.setVisibility(View.GONE);
			}
		
	}

	/**
	 * Only hides the soft keyboard.
	 */
	public void registerConnectionReceiver() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}

	// 返回当前用户在成员列表中的位置，不在群内时为 -1
	public int getMyMemberIndex() {
		int result = -1;
		// Needs chatInfo with its Members list loaded. Ids are compared as ints, and the first
		// member whose Userid matches gives the index.
		int myId = Integer.parseInt(currentUserId);
		for (int i = 0; i < this.chatInfo.Members.size(); i++) {
			int indexId = this.chatInfo.Members.get(i).UserInfo.Userid;
			if (myId == indexId) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Counts this room's join-member rows whose unread field is 0 and shows the settings icon if
	 * any exist. Example: rows with unread 0, 1 and 0 count 2, so the icon shows.
	 */
	public void refreshUnreadBadge() {

		try {
			hasUnread = false;
			List<JoinMember> allFrineds = MyAppLication.joinMemberDao.queryBuilder().where().eq("ChatId", roomId).query();
			int unread = 0;
			Iterator iterator = allFrineds.iterator();
			while (iterator.hasNext()) {
				JoinMember joinMember = (JoinMember) iterator.next();
				if (joinMember.unread == 0) {
					unread++;
				}
			}
			if (unread > 0) {
				hasUnread = true;
			} else {
				hasUnread = false;
			}
			if (hasUnread) {
				settingsIcon.setVisibility(View.VISIBLE);
			} else {
				settingsIcon.setVisibility(View.GONE);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set in onCreate from the room's child rows.
	 */
	private boolean hasUpdateFlag = false;
	private boolean hasUnread = false;
	private Bitmap cachedBitmap = null;
	/**
	 * Receives the what-3 message posted after each text send and after each recordMessage call.
	 */
	public Handler handler = new MessageHandler2(this);

	/**
	 * Cuts at the last dot, so "/a/b/123.jpg" gives "/a/b/123". A path without a dot makes
	 * lastIndexOf return -1, and substring then throws.
	 */
	public static String removeExtension(String fileLocation) {
		return fileLocation.substring(0, fileLocation.lastIndexOf("."));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("picpath", "requestCode" + requestCode + "resultCode"
				+ resultCode);
			// Every result, including a cancelled one, first closes the face and function panels
			// and the keyboard.
			if (faceLayout.getVisibility() == View.VISIBLE)
				faceLayout.setVisibility(View.GONE);
		unregisterConnectionReceiver();
		hideInputMethod();
		switch (requestCode) {
		// Camera result: decodes the captured file downscaled, saves a PNG copy into DCIM/Camera
		// under a fresh hash name and asks the media scanner to index it. It then writes a JPEG
		// copy at the extensionless path used as msg_src.
		case 3:// 拍照获取图片
			if (pendingCameraPath != null) {
				Bitmap bitmap2 = ImageFileCache.getSmallBitmap(pendingCameraPath);
				lastPhotoName = String.valueOf(String.valueOf(System.currentTimeMillis()).hashCode()) + ".jpg";
				try {
					saveBitmapToCamera(bitmap2, lastPhotoName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent photoIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File file = new File(Environment.getExternalStorageDirectory()+ "/DCIM/Camera", lastPhotoName);
				photoIntent.setData(Uri.fromFile(file));
				sendBroadcast(photoIntent);
				String srcPath = removeExtension(pendingCameraPath);
				// Decoded a second time because saveCompressedBitmap recycles the bitmap it
				// writes, while bitmap2's size is still read below.
				Bitmap bitmap1 = ImageFileCache.getSmallBitmap(pendingCameraPath);
				Log.d("picpath", "原文件路径" + pendingCameraPath + "去掉后缀路径"+ srcPath);
				saveCompressedBitmap(bitmap1, imageDirectory,srcPath);

				// Only a decodable picture becomes a type-202 image message, sized from the
				// downscaled bitmap.
				if (bitmap2 != null) {
					imageWidth = bitmap2.getWidth();
					imageHeight = bitmap2.getHeight();
					MessageEntity entity = new MessageEntity();
					entity.setCtype(String.valueOf(2));
					entity.setRoom_id(roomId);
					entity.setFrom_user_id(currentUserId);
					entity.setFrom_role(String.valueOf(currentUser.UserRole));
					entity.setFrom_admin(memberRole);
					entity.setFrom_nickname(currentUser.NickName);
					entity.setFrom_avatar(currentUser.Avatar);
					entity.setMsg_text("");
					entity.setMsg_src(srcPath);
					entity.setMsg_duration("");
					entity.setMsg_width(String.valueOf(imageWidth));
					entity.setMsg_height(String.valueOf(imageHeight));
					entity.setMsg_type(String.valueOf(202));
					entity.setMsg_video("");
					entity.setDate(String.valueOf(Double.valueOf((System.currentTimeMillis()) / 1000)));

					recordMessage(entity, String.valueOf(2));

					// 判断是否连上网络
					if (!HttpConnectUtil.isNetworkConnected(context)) {
						Toast.makeText(MessageActivity.this,"网络链接失败",Toast.LENGTH_LONG).show();
						ChatMessageDAO.updateMessageIsSendOkState(MessageActivity.this, currentUserId, roomId,String.valueOf(3), lastMessageId);
						conversationAdapter.notifyDataSetChanged();
						conversationAdapter.notifyDataSetInvalidated();
					} else {
						new SendImageThread(this).start();
					}
					

				}
			}
			break;

		// Gallery result: resolves the picked URI's file path through the DATA column and writes a
		// JPEG copy at pendingCameraPath. That copy is then decoded and written again without an
		// extension for msg_src.
		case 22:// 来自相册的图片
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				try {
					// The decoded bitmap is not kept. A stream that cannot be opened only shows a
					// toast, and processing continues.
					BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null,options);
				} catch (FileNotFoundException e) {
					Toast.makeText(this, "文件无法找到", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				String[] arrayOfString = new String[1];
				arrayOfString[0] = MediaStore.Images.ImageColumns.DATA;
				Cursor cursor = managedQuery(uri, arrayOfString, null, null,null);
				if (cursor == null) {
					Toast.makeText(this, "图片出现问题，请检查本地是否存储此图片", Toast.LENGTH_LONG).show();
				} else {
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
					cursor.moveToFirst();
					String originalPath = cursor.getString(columnIndex);

					Bitmap bitmap1 = ImageFileCache.getSmallBitmap(originalPath);
					// This break leaves the switch, so no message is recorded.
					if (bitmap1 == null) {
						Toast.makeText(this, "图片无法找到", Toast.LENGTH_LONG).show();
						break;
					}
					imageWidth = bitmap1.getWidth();
					imageHeight = bitmap1.getHeight();

					// Width and height are read before this call because it recycles bitmap1.
					saveCompressedBitmap(bitmap1, imageDirectory,
							pendingCameraPath);
					Bitmap bitmap2 = ImageFileCache.getSmallBitmap(pendingCameraPath);
					String srcPath = removeExtension(pendingCameraPath);
					Log.d("picpath", "原文件路径" + originalPath + "带后缀路径"
							+ pendingCameraPath + "去掉后缀路径" + srcPath);
					saveCompressedBitmap(bitmap2, imageDirectory,
							srcPath);
					if (pendingCameraPath != null
							&& !pendingCameraPath.equals("")) {
						MessageEntity entity = new MessageEntity();
						entity.setCtype(String.valueOf(2));
						entity.setRoom_id(roomId);
						entity.setFrom_user_id(currentUserId);
						entity.setFrom_role(String.valueOf(currentUser.UserRole));
						entity.setFrom_admin(memberRole);
						entity.setFrom_nickname(currentUser.NickName);
						entity.setFrom_avatar(currentUser.Avatar);
						entity.setMsg_text("");
						entity.setMsg_src(srcPath);
						entity.setMsg_duration("");
						entity.setMsg_width(String.valueOf(imageWidth));
						entity.setMsg_height(String.valueOf(imageHeight));
						entity.setMsg_type(String.valueOf(202));
						entity.setMsg_video("");
						entity.setDate(String.valueOf(Double.valueOf((System.currentTimeMillis()) / 1000)));

						recordMessage(entity, String.valueOf(2));

						if (!HttpConnectUtil.isNetworkConnected(context)) {
							Toast.makeText(MessageActivity.this,"网络链接失败",Toast.LENGTH_LONG).show();
							ChatMessageDAO.updateMessageIsSendOkState(MessageActivity.this, currentUserId, roomId,String.valueOf(3), lastMessageId);
							conversationAdapter.notifyDataSetChanged();
							conversationAdapter.notifyDataSetInvalidated();
						} else {
							new SendGalleryImageThread(this).start();
						}
					} else {
						Toast.makeText(this, "图片无法找到", Toast.LENGTH_LONG).show();
					}
				}
			}
			break;

		// Blackboard result: imagePath is a base path, with base + ".jpg" as the still image and
		// base + ".mp4" as the recording. Example: "/x/board1" gives "/x/board1.jpg" and
		// "/x/board1.mp4".
		case 23:// 白板
			String imagePath = data != null ? data.getStringExtra("imagePath") : null;
			if (imagePath != null && !imagePath.equals("")) {
				coachImagePath = imagePath + ".jpg";
				coachVideoPath = imagePath + ".mp4";
				Log.e("myCoachImgPath", coachImagePath);
				Bitmap coachBmp = ImageFileCache.getSmallBitmap(coachImagePath);
				if (coachBmp != null) {
					imageWidth = coachBmp.getWidth();
					imageHeight = coachBmp.getHeight();
					pendingImagePath = coachImagePath;
					pendingVideoPath = coachVideoPath;

					MessageEntity entity = new MessageEntity();
					entity.setCtype(String.valueOf(2));
					entity.setRoom_id(roomId);
					entity.setFrom_user_id(currentUserId);
					entity.setFrom_role(String.valueOf(currentUser.UserRole));
					entity.setFrom_admin(memberRole);
					entity.setFrom_nickname(currentUser.NickName);
					entity.setFrom_avatar(currentUser.Avatar);
					entity.setMsg_text("");
					entity.setMsg_src(pendingImagePath);

					// Duration in whole seconds: 12500 ms gives 12. If create cannot open the
					// video it returns null, and "0" is sent.
					MediaPlayer mediaPlayer = MediaPlayer.create(this,Uri.parse(pendingVideoPath));
					int _duration = 0;
					if (mediaPlayer != null) {
						_duration = (int) (mediaPlayer.getDuration() / 1000.0);
					}
					entity.setMsg_duration(String.valueOf(_duration));

					entity.setMsg_width(String.valueOf(imageWidth));
					entity.setMsg_height(String.valueOf(imageHeight));
					// Type 204 carries both the still image in msg_src and the video in msg_video.
					entity.setMsg_type(String.valueOf(204));
					entity.setMsg_video(pendingVideoPath);
					entity.setDate(String.valueOf(Double.valueOf((System.currentTimeMillis()) / 1000)));

					recordMessage(entity, String.valueOf(2));
					if (!HttpConnectUtil.isNetworkConnected(context)) {
						Toast.makeText(MessageActivity.this,"网络链接失败",Toast.LENGTH_LONG).show();
						ChatMessageDAO.updateMessageIsSendOkState(MessageActivity.this, currentUserId, roomId,String.valueOf(3), lastMessageId);
						conversationAdapter.notifyDataSetChanged();
						conversationAdapter.notifyDataSetInvalidated();
					} else {
						new SendVideoThread(this).start();
					}
					

				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Writes the bitmap's PNG bytes into DCIM/Camera on external storage under the given name.
	 * FileOutputStream throws if that folder does not exist, and the caller catches it.
	 */
	public void saveBitmapToCamera(Bitmap bitmap, String filename)
			throws IOException {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/DCIM/Camera", filename);
		FileOutputStream fos = new FileOutputStream(file);
		byte[] photoBytes = compressToPng(bitmap);
		fos.write(photoBytes);
		fos.close();

	}

	/**
	 * The quality value 100 is ignored for PNG, which is lossless.
	 */
	private byte[] compressToPng(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] photoBytes = baos.toByteArray();
		return photoBytes;
	}

	/**
	 * Writes photo as a quality-50 JPEG to filename, which is a full path; dir is only created
	 * beforehand. After writing it recycles photo, so callers must not draw that bitmap
	 * afterwards. It returns filename, or "" when storage is not mounted.
	 */
	private String saveCompressedBitmap(Bitmap photo,
			String dir, String filename) {
		String state = Environment.getExternalStorageState();
		System.out.println("filename=" + filename + "==" + imageDirectory);
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File destDir = new File(dir);
			destDir.mkdirs();
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(filename);
				photo.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					fOut.flush();
					fOut.close();
					photo.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return filename;
		} else {
			Log.v("TestFile",
					"SD card is not avaiable/writeable right now.");
			return "";
		}
	}

	/**
	 * Returns whether the path existed; a missing path does nothing and returns false.
	 */
	public boolean deleteFileAtPath(String filePath) {
		boolean flag = false;

		File file = new File(filePath);
		// 路径指向文件，并且文件存在，删除单个文件
		if (file.exists()) {
			file.delete();
			flag = true;
		}

		return flag;
	}

	@Override
	protected void onDestroy() {
		// Marks the screen closed with state 1, closes the cursor with its observer, resets this
		// room's UpdataCount to 0, releases the recorder and unregisters both receivers.
		// unregisterReceiver throws for a receiver that is not registered, so both calls must stay
		// paired with the registrations in onCreate.
		super.onDestroy();
		SharedPerUtils.getInstanse(MessageActivity.this).setMessState(1);
		if (chatCursor != null) {
			chatCursor.unregisterContentObserver(chatObserver);
			chatCursor.close();
			chatCursor = null;
		}
		try {
			// This local chatInfo shadows the field, so the in-memory room object is left
			// unchanged.
			ChatInfo chatInfo = MyAppLication.chatDao.queryBuilder().where().eq("ChatId", roomId).queryForFirst();
			if (chatInfo != null) {
				chatInfo.UpdataCount = 0;
				MyAppLication.chatDao.update(chatInfo);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		unregisterReceiver(msgReceiver);
		unregisterReceiver(updateReceiver);
	}

	/**
	 * Package-visible so MsgReceiver1 can replace it. Its Members list is rebuilt from JSON each
	 * time it is loaded, and getMyMemberIndex needs it to be set.
	 */
	ChatInfo chatInfo;

	private MessageActivity$MsgReceiver1 msgReceiver;
	private MessageActivity$UpdateMessageList updateReceiver;

	/**
	 * Only swaps the reference; the adapter is not attached to the list here.
	 */
	public static void setConversationAdapter(MessageActivity aty,
			ChatCoachConversationAdapter adapter) {
		aty.conversationAdapter = adapter;

	}

	public static ChatCoachConversationAdapter getConversationAdapter(MessageActivity aty) {
		return aty.conversationAdapter;
	}

	/**
	 * Built during field initialization with this activity and null, and passed to every adapter
	 * created in initConversation and recordMessage.
	 */
	private View.OnClickListener itemClickListener = new ChatItemClickListener(
			this, null);
	private View.OnLongClickListener itemLongClickListener = new ChatItemLongClickListener(
			this, null);
	/**
	 * Filled by initFaceIcons before the pager adapter is built from it.
	 */
	private List<Integer> faceResIds = new ArrayList<Integer>();
}
