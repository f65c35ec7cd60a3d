/*
 * A splash screen that counts launches, may show an evaluation dialog, and starts a repeating
 * SplashTimerTask. Later screens report back through onActivityResult: code 300 clears the
 * Exhibition flag and calls registerConnectionReceiver, and code 200 goes straight to
 * checkAppUpdate. registerConnectionReceiver sends a user status request when a stored user has a
 * positive Userid, and otherwise checks for an app update. In both cases it then creates and
 * closes the message database.
 */
package com.brirara.koudaifudao;

import User.UserInfo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;

import com.brirara.NetWork.MyAsync;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.appupdate.AppUpdate;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.datebase.MessagelDataBaseImpl;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FirstLoginHandler;
import unnamed.SplashTimerTask;
import unnamed.UserStatusCallback;
import unnamed.EvaluationKeyListener;
import unnamed.EvaluationCancelClickListener;
import unnamed.EvaluationCommitClickListener;
import unnamed.ActivityTracker;

@SuppressLint("WorldReadableFiles")
public class FirstLoginActivity extends com.brirara.koudaifudao.BaseActivity {
	/**
	 * The number of this launch, one more than the stored count.
	 */
	public int launchCount = 0;
	public SharedPreferences preferences;
	String userStatusPath="/Account/GetUserStatus";
	String appVersion;
	private AppUpdate appUpdater;
	/**
	 * Built during field initialisation with this activity, before onCreate runs.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler=new FirstLoginHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frist_page);
		preferences = getSharedPreferences("Exhibition", MODE_PRIVATE);
		// Count app launches to decide when to show the evaluation dialog
		SharedPreferences prefs = getSharedPreferences("prompt",
				MODE_PRIVATE);
		// On the 5th and 11th launch "number" is written when the evaluation dialog is answered.
		int launchNumber = prefs.getInt("number", 0);
		boolean isCancle = false;
		isCancle = prefs.getBoolean("cancle", isCancle);
		// Trace: a stored 3 takes the else branch and writes 4. A stored 4 shows the dialog and
		// writes nothing here, so the count stays 4 unless the dialog's handlers store another. A
		// stored 10 shows the dialog only when cancle is false.
		if (launchNumber == 4) {
			launchCount = launchNumber + 1;
			showEvaluationDialog();
		} else if (launchNumber == 10) {
			launchCount = launchNumber + 1;
			if (isCancle) {
			} else {
				showEvaluationDialog();
			}
		} else {
			// Every launch outside stored counts 4 and 10 saves the new count and sets cancle back
			// to false.
			launchCount = launchNumber + 1;
			SharedPreferences prompt = getSharedPreferences("prompt",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = prompt.edit();
			editor.putInt("number", launchCount);
			editor.putBoolean("cancle", false);
			editor.commit();
		}
		Timer timer = new Timer();
		// The task first runs after 200 ms, then every 200 ms; the Timer is not kept in a field,
		// so nothing in this class cancels it.
		timer.schedule(new SplashTimerTask(this), 200, 200);

	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityTracker.onPause(this);
	}

	/**
	 * Returns an empty string when the package lookup throws.
	 */
	public String getVersionName() {
		String coconut = "";
		try {
			PackageInfo info = getPackageManager()
					.getPackageInfo(this.getPackageName(), 0);
			coconut = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return coconut;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode is checked; resultCode and data play no part.
		if (requestCode == 200) {
			checkAppUpdate();
		} else if (requestCode == 300) {
			SharedPreferences.Editor editor = preferences.edit();
			// Writes false under the Exhibition key of the preferences opened in onCreate, before
			// the status or update check starts.
			editor.putBoolean("Exhibition", false);
			editor.commit();
			registerConnectionReceiver();

		}
	}

	public void registerConnectionReceiver() {
		UserInfo userInfo = null;
		try {
			if (MyAppLication.userDao != null) {
				userInfo = MyAppLication.userDao.queryBuilder().queryForFirst();
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// Needs a stored user with a positive Userid; a null userDao, an empty table or a failed
		// query all lead to checkAppUpdate instead.
		if (userInfo != null && userInfo.Userid > 0) {
			String url = "http://api.tutoring.example" + userStatusPath;
			JSONObject params=new JSONObject();
			try {
				params.put("userId", userInfo.Userid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyAsync asyncUserStatus=new MyAsync(FirstLoginActivity.this, false, url, params, null, "", 28);
			// The callback is attached before startRequest, so it is in place when the request
			// begins.
			asyncUserStatus.setUserInfoListener(new UserStatusCallback(this));
			asyncUserStatus.startRequest();

		} else {
			checkAppUpdate();
		}

		// Database
		MessagelDataBaseImpl dateBase = MessagelDataBaseImpl
				.getSingleLocalDataBaseImpl(this);
		dateBase.creatDtaBase();
		dateBase.closeDataBase();

	}

	public void checkAppUpdate() {
		String version = "";
		SharedPreferences sp = getSharedPreferences("check",
				Context.MODE_PRIVATE);
		version = sp.getString("version", "");
		// A non-empty saved version takes precedence over the installed one. An empty saved
		// version falls back to getVersionName, and the log then records the empty string.
		if (!version.equals("")) {
			appVersion = version;
		} else {
			appVersion = getVersionName();
			Log.e("version", version);
		}
		appUpdater = new AppUpdate(this);
		appUpdater.checkAppUpdate(this, "firstLogin", appVersion);
	}

	
	private void showEvaluationDialog() {
		Dialog dialog = new Dialog(this, R.style.ContentOverlay);
		// Touches outside the dialog cannot dismiss it, and its key listener receives this
		// activity.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new EvaluationKeyListener(this));
		dialog.setContentView(R.layout.evaluation);
		dialog.show();
		// The buttons are looked up after setContentView because they belong to the evaluation
		// layout; the cancel listener also receives the dialog.
		Button cancle = (Button) dialog.findViewById(R.id.button_cancle);
		Button commit = (Button) dialog.findViewById(R.id.button_commit);
		cancle.setOnClickListener(new EvaluationCancelClickListener(this, dialog));
		commit.setOnClickListener(new EvaluationCommitClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnType = true;
		// Back ends the whole process with System.exit(0) rather than finishing the activity, and
		// the key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(0);
		} else {
			returnType = super.onKeyDown(keyCode, event);
		}
		return returnType;
	}

}
