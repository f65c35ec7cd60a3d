/*
 * Hosts the main tabbed screen. onCreate loads the layout, records this screen and the login time
 * in shared preferences, starts ReceiveMessageService, shows TutorFragment first, wires the four
 * bottom tabs and, on first launch only, shows a guide dialog. It then calls
 * unregisterConnectionReceiver, which sets up push, requests location, loads the stored user into
 * userInfo and fetches account data. After that, registerConnectionReceiver asks for the message
 * count using that userInfo, so the two calls must keep this order. A MsgReceiver on the
 * APPLP_FRIENDS action routes friend requests, accepted requests, chat updates and friend
 * deletions back into the activity, and each server reply goes to a separate callback object.
 */
package com.brirara.koudaifudao;

import User.UserInfo;
import User.ChatInfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.content.BroadcastReceiver;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.igexin.sdk.PushManager;
import com.brirara.NetWork.MyAsync;
import com.brirara.message.testchatactivity.https.task.HttpConnectTask;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.appupdate.AppUpdate;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean.HMessage;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database.ChatMessageDAO;
import com.brirara.message.testchatactivity.service.ReceiveMessageService;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PushAliasHelper;
import unnamed.SignConstants;
import unnamed.MeLayoutClickListener;
import unnamed.MessageCountCallback2;
import unnamed.CommunicationClickListener;
import unnamed.TutorShipClickListener;
import unnamed.FindClickListener;
import unnamed.GuideDismissListener;
import unnamed.UserInfoCallback;
import unnamed.ApplyInfoCallback;
import unnamed.AgreeInfoCallback;
import unnamed.NoticeCallback;
import unnamed.TutorFragment;

@SuppressWarnings("deprecation")
public class TutorShipActivity extends BaseActivity implements
		AMapLocationListener {
	/**
	 * Preferences file holding the timestamp that onCreate writes under the key LoginTimer.
	 */
	SharedPreferences loginTimerPrefs;
	public SharedPreferences appPrefs;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press always shows the toast.
	 */
	private long lastBackPressTime;
	public TutorFragment tutorFragment;
	public FindFragment findFragment;
	public ImageView tutorshipImg, communicationTab, meImg, tutorIcon,
			findIcon, communicationIcon, findImg;
	public TextView tutorshipText, communicationText, meText, findText;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls stay paired.
	 */
	private MsgReceiver msgReceiver;
	public SignConstants tutorHelper;
	public CommunicationFragment communicationFragment;
	/**
	 * Current user loaded from the local user table in unregisterConnectionReceiver; saveMessage,
	 * registerConnectionReceiver and the location callback read its Userid, so it must be loaded
	 * before they run.
	 */
	public UserInfo userInfo = null;
	/**
	 * Last successful fix from onLocationChanged; 0.0 until one arrives.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	RelativeLayout tutorShipLayout, communicationLayout, findLayout,
			meLayout;
	/**
	 * Editor on the activity preferences; onCreate stores thisactivity=tutorship and a confirmed
	 * double back press clears the file.
	 */
	Editor activityEditor;

	/**
	 * App version code as text, computed in onCreate and sent as versionNum by fetchNotices.
	 */
	String versionCode;
	Object lock = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragmentmain);
		Log.d("tutorshipactivity", "onCreate");
		versionCode = String.valueOf(AppUpdate.getVersionCode(this));
		activityEditor = getSharedPreferences("activity", MODE_PRIVATE).edit();
		activityEditor.putString("thisactivity", "tutorship");
		activityEditor.commit();
		msgReceiver = new MsgReceiver(this);
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("APPLP_FRIENDS");
		// Android 13 (API 33) and later take an export flag; RECEIVER_NOT_EXPORTED limits the
		// receiver to broadcasts from this app, and older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(msgReceiver, intentFilter1,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgReceiver, intentFilter1);
		}
		appPrefs = getSharedPreferences("SP", Context.MODE_PRIVATE);
		loginTimerPrefs = getSharedPreferences("LoginTimer",
				Context.MODE_PRIVATE);
		tutorFragment = new TutorFragment();
		communicationFragment = new CommunicationFragment(this);
		tutorHelper = new SignConstants();
		findFragment = new FindFragment(this);
		findIcon = (ImageView) findViewById(R.id.findl_icon);
		tutorIcon = (ImageView) this.findViewById(R.id.tutor_icon);
		// Stamps the current time as this login's start in the LoginTimer preferences.
		Editor edit = loginTimerPrefs.edit();
		edit.putLong("LoginTimer", System.currentTimeMillis());
		edit.commit();
		// The message service keeps running until a double back press stops it in onKeyDown.
		startReceiverService();
		// The tutoring fragment is shown first, which matches the tutorship label highlighted
		// below.
		getFragmentManager().beginTransaction()
				.replace(R.id.fragment, tutorFragment).commit();
		communicationTab = (ImageView) TutorShipActivity.this
				.findViewById(R.id.communication);
		communicationIcon = (ImageView) TutorShipActivity.this
				.findViewById(R.id.communication_icon);

		// The badge on the communication tab follows the isNewData flag and stays hidden when the
		// flag was never written.
		Boolean isNewData = appPrefs.getBoolean("isNewData", false);
		if (!isNewData)
			communicationIcon.setVisibility(View.GONE);
		else
			communicationIcon.setVisibility(View.VISIBLE);

		// 底部选项卡点击事件
		meImg = (ImageView) this.findViewById(R.id.meimg);
		tutorshipImg = (ImageView) this.findViewById(R.id.tutorshipimg);
		communicationLayout = (RelativeLayout) findViewById(R.id.communicationlayout);
		findLayout = (RelativeLayout) findViewById(R.id.findlayout);
		meLayout = (RelativeLayout) findViewById(R.id.me_layout);
		findImg = (ImageView) findViewById(R.id.findimg);
		tutorshipText = (TextView) findViewById(R.id.tutorshiptext);
		communicationText = (TextView) findViewById(R.id.communicationtext);
		findText = (TextView) findViewById(R.id.findtext);
		meText = (TextView) findViewById(R.id.metext);
		// Marks the tutorship label as the selected tab.
		tutorshipText.setTextColor(Color.rgb(5, 170, 163));

		meLayout.setOnClickListener(new MeLayoutClickListener(this));
		communicationLayout.setOnClickListener(new CommunicationClickListener(
				this));
		tutorShipLayout = (RelativeLayout) findViewById(R.id.tutorshiplayout);
		tutorShipLayout.setOnClickListener(new TutorShipClickListener(this));
		findLayout.setOnClickListener(new FindClickListener(this));

		// 引导图
		SharedPreferences isfrist = getSharedPreferences("Exhibition",
				Context.MODE_PRIVATE);
		// The guide shows only on first launch: the flag defaults to true and is written false
		// before the dialog is shown, so later launches skip it.
		Boolean isfristlogin = isfrist.getBoolean("isfristlogin", true);
		if (isfristlogin) {
			final Dialog welcome = new Dialog(this, R.style.waitDialog);
			welcome.requestWindowFeature(Window.FEATURE_NO_TITLE);
			welcome.setContentView(R.layout.wap);
			ImageView yindao = (ImageView) welcome
					.findViewById(R.id.wap_yindao);
			// Tapping the guide image is the dismissal path, handled by GuideDismissListener.
			yindao.setOnClickListener(new GuideDismissListener(this, welcome));

			final Window window = welcome.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			window.setGravity(Gravity.CENTER);

			// Sizes the dialog to its content, centered in the window.
			wl.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			window.setAttributes(wl);
			wl.alpha = 1f;

			Editor fristlogin = isfrist.edit();
			fristlogin.putBoolean("isfristlogin", false);
			fristlogin.commit();
			welcome.show();
		}

		// Must run before registerConnectionReceiver, because it loads the userInfo whose Userid
		// that request sends.
		unregisterConnectionReceiver();
		registerConnectionReceiver();
	}

	/**
	 * 获取最新通用消息
	 * 
	 * @param UserId
	 * */
	public void fetchNotices(String UserId) {
		NoticeCallback mCallback = new NoticeCallback(this, UserId);
		HttpConnectTask task = new HttpConnectTask();
		List<HMessage> mDatas = new ArrayList<HMessage>();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Posts the user id and the app version; versionCode is set in onCreate, so this is meant
		// to run after it.
		params.add(new BasicNameValuePair("UserId", UserId));
		params.add(new BasicNameValuePair("versionNum", versionCode));
		task.setTaskParams(this, "/Notice/GetNotice");
		task.CanCancel(false);
		task.setPostExecute(mCallback);
		// The parameter list and the empty HMessage list go to the task together as its two
		// arguments, and NoticeCallback receives the result.
		task.execute(new List[] { params, mDatas });
	}

	/**
	 * Stores a chat message under the current user's id with the given type; userInfo must already
	 * be loaded.
	 */
	public void saveMessage(HMessage msg, int type) {
		ChatMessageDAO.onSaveMessage(this, msg,
				String.valueOf(userInfo.Userid), 0,
				type);
		return;
	}

	/**
	 * 获取账号信息
	 * */
	void unregisterConnectionReceiver() {
		// Initializes the push SDK with the application context before the alias is bound further
		// down.
		PushManager.getInstance().initialize(this.getApplicationContext());
		// Requests location data with this activity as the listener, so results arrive in
		// onLocationChanged(AMapLocation); GPS is switched off for these requests.
		locationManager = LocationManagerProxy.getInstance(TutorShipActivity.this);
		locationManager.requestLocationData("lbs", -1, 15, TutorShipActivity.this);
		locationManager.setGpsEnable(false);

			try {
				// Takes the first row of the local user table as the signed-in user; on
				// SQLException userInfo keeps its previous value, and the alias and account calls
				// below still read its Userid.
				userInfo = MyAppLication.userDao.queryBuilder()
						.queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		// Registers the user id as the push alias for this app.
		PushAliasHelper.setAlias(userInfo.Userid,
				this.getApplicationContext());

		String url = "http://api.app.example" + MyAppLication.accountPath;
		JSONObject param = new JSONObject();
		try {
			param.put("userId", userInfo.Userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Fetches the user's account data; UserInfoCallback handles the reply.
		MyAsync sync = new MyAsync(this, false, url, param, null, "", 5);
		UserInfoCallback muserInfoCallback = new UserInfoCallback(this);
		sync.setUserInfoListener(muserInfoCallback);
		sync.startRequest();
	}

	@Override
	protected void onDestroy() {
		Log.d("tutorshipactivity", "onDestroy");
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(msgReceiver);
		super.onDestroy();
	}

	/**
	 * 解析申请者UserId并获取其账号信息
	 * */
	void handleFriendApply(Intent intent) {
		// The extra holds an id followed by '@' and more text; only the part before the last '@'
		// is kept, so "123@server" becomes "123". Without an '@', lastIndexOf returns -1 and
		// substring throws.
		String applyUser = intent.getStringExtra("apply");
		applyUser = applyUser.substring(0, applyUser.lastIndexOf("@"));
		Log.e("onReceive", applyUser);

		JSONObject params = new JSONObject();

		try {
			// If the id is not numeric, the exception is logged and the request below is still
			// sent, without lookUserId.
			params.put("lookUserId", Integer.parseInt(applyUser));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Looks up the applicant's account; ApplyInfoCallback handles the reply.
		MyAsync mApplyAsync = new MyAsync(TutorShipActivity.this, false,
				"http://api.app.example/Account/Info", params, null, "", 8);
		ApplyInfoCallback mCallback = new ApplyInfoCallback(TutorShipActivity.this);
		mApplyAsync.setUserInfoListener(mCallback);
		mApplyAsync.startRequest();
	}

	/**
	 * 获取好友信息
	 * */
	void handleAgreeApply(Intent intent) {
		String agreedUser = intent.getStringExtra("agree");
		// Same id extraction as handleFriendApply: the text before the last '@'.
		agreedUser = agreedUser.substring(0, agreedUser.lastIndexOf("@"));

		JSONObject params = new JSONObject();
		try {
			params.put("lookUserId", Integer.parseInt(agreedUser));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike the lookup for an applicant, this call passes true and a message text;
		// AgreeInfoCallback handles the reply.
		MyAsync async = new MyAsync(TutorShipActivity.this, true,
				"http://api.app.example/Account/Info", params, null, "获取好友信息",
				8);
		AgreeInfoCallback callback = new AgreeInfoCallback(TutorShipActivity.this);
		async.setUserInfoListener(callback);
		async.startRequest();
		Log.e("agree", agreedUser);
	}

	/**
	 * These four Location callbacks belong to the listener interface and do nothing here; only the
	 * AMapLocation overload acts.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	/**
	 * Set in unregisterConnectionReceiver when the location request starts.
	 */
	private LocationManagerProxy locationManager;

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Acts only on a non-null fix whose error code is 0; any other result is ignored and the
		// stored coordinates keep their previous values.
		if (location != null
				&& location.getAMapException().getErrorCode() == 0) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();

			// update location
			JSONObject param = new JSONObject();
			try {
				param.put("userId", userInfo.Userid);
				// Longitude goes in MapX and latitude in MapY, so latitude 31.2 and longitude
				// 121.5 send MapX=121.5 and MapY=31.2.
				param.put("MapX", longitude);
				param.put("MapY", latitude);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// No listener is attached, so the server reply is not processed here.
			MyAsync asyn = new MyAsync(this, false,
					"http://api.app.example" + "/Account/SetCoords", param,
					null, "", 11);
			asyn.startRequest();
		}
	}

	private void startReceiverService() {
		Log.d("tutorshipactivity", "loginXmpp");
		Intent msgService = new Intent(this, ReceiveMessageService.class);
		startService(msgService);
		return;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two presses count as an exit only within 2000 ms. For example, a press at t=10000
			// shows the toast and stores 10000; a press at t=11500 gives 1500, which is not above
			// 2000, so the app exits. A press at t=13000 would give 3000, show the toast again and
			// store 13000.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				// Not pressed 2 times, then show a toast notification
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis(); // Record the time
															// that the user
															// presses back
			} else {
				// clear() removes every key of the activity preferences, including thisactivity,
				// once commit runs; the service is stopped before the activity finishes.
				activityEditor.clear();
				Intent msgService = new Intent(this,
						ReceiveMessageService.class);
				stopService(msgService);
				activityEditor.commit();
				finish(); // stop the activity if pressed in 2 secs
			}
			handled = true;
		} else {
			// Keys other than back keep their default handling.
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * Requests the friend circle message count for userInfo, and MessageCountCallback2 handles the
	 * reply. Any exception while building the parameters is caught, so the request can still go
	 * out without userid.
	 */
	void registerConnectionReceiver() {
		JSONObject param = new JSONObject();
		String url = "http://api.app.example" + "/FriendCircle/MessageCount";
		try {
			param.put("userid", userInfo.Userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(TutorShipActivity.this, false, url, param, null, "", 105);
		MessageCountCallback2 callback = new MessageCountCallback2(this);
		async.setMessageListener(callback);
		async.startRequest();
	}

	/**
	 * Static accessor for the private tabState of the given activity, which starts at "1".
	 */
	public static String getTabState(TutorShipActivity layout) {
		 return layout.tabState;
	 }
	 private String tabState="1";

	/**
	 * Receiver for APPLP_FRIENDS broadcasts. The int extra flage picks the action; the default -1,
	 * or any value not listed, does nothing.
	 */
	public static class MsgReceiver extends BroadcastReceiver {
	    final TutorShipActivity activity;

	    public MsgReceiver(TutorShipActivity tutorShipActivity) {
	        super();
	        this.activity = tutorShipActivity;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        int flag = intent.getIntExtra("flage", -1);
	        switch (flag) {
	        case 0:
	        	activity.handleFriendApply(intent);
	            break;
	        case 1:
	        	activity.handleAgreeApply(intent);
	            break;
	        case 2:
	            // Case 2: the tutor badge shows if any stored chat has UpdataCount 1, and the scan
	            // stops at the first match, so counts [0,1,0] stop at the second chat.
	            boolean isupdate = false;
	            try {
	            	List<ChatInfo> caList = MyAppLication.chatDao.queryBuilder().query();
	            	for (ChatInfo cha : caList) {
	            		if (cha.UpdataCount == 1) {
	            			isupdate = true;
	            			break;
	            		}
	            	}

					if (isupdate) {
						activity.tutorIcon.setVisibility(View.VISIBLE);
					} else {
						activity.tutorIcon.setVisibility(View.GONE);
					}
					// 刷新列表内容
					activity.tutorFragment.loadChats();
					activity.tutorFragment.refreshList();
	            } catch (SQLException e) {
	                e.printStackTrace();
	            } catch (JSONException e) {
					e.printStackTrace();
				}
	            break;
	            // -100 and 3 share the deletion path: the delete extra is parsed as a user id, the
	            // matching friend row is removed and the contact list is refreshed.
	            case -100:
	            case 3:
	                try {
						String deleteUser = intent.getStringExtra("delete");
						UserInfo usif = MyAppLication.friendDao
								.queryBuilder().where()
								.eq("Userid", Integer.parseInt(deleteUser))
								.queryForFirst();
						MyAppLication.friendDao.delete(usif);
						activity.communicationFragment.refreshFriends();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (SQLException e) {
						e.printStackTrace();
					}
	        		break;
	        }
	    }
	}
}
