/*
 * Common base for the app's screens. onCreate registers two broadcast receivers, one for
 * connectivity changes and one for the login-state-changed action, then initializes the
 * application object and registers this activity with it. onDestroy unregisters both receivers, so
 * each registration must stay paired with its removal. onStart and onDestroy report the activity's
 * local class name to ActivityTracker.
 */
package com.brirara.koudaifudao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.app.AlertDialog;

import gestureApplication.MyAppLication;

import unnamed.ActivityTracker;
import unnamed.LoginKeyListener;
import unnamed.LoginOkListener;
import com.brirara.message.testchatactivity.utils.TimeUtil;

public abstract class BaseActivity extends Activity{
	@Override
	protected void onCreate( Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Log.d("BaseActivity","onCreate");
		registerConnectionReceiver();
		// Registered here and unregistered in onDestroy; unregistering a receiver that was never
		// registered throws, so the two must stay matched.
		loginReceiver = new ReciveLoginService(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brirara.KDFD.ACTION_LOGIN_STATE_CHANGED");
		registerReceiver(loginReceiver, filter);
		this.app = (MyAppLication) getApplication();
		// Runs on every activity creation, not just once per process.
		app.initialize();
		this.app.addActivity(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onActivityStart(getLocalClassName());
		Log.d("BaseActivity", "onStart");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume(){
		super.onResume();
		Log.d("BaseActivity", "onResume");
	}
	@Override
	public boolean onSearchRequested()
	{
		Log.d("BaseActivity", "onSearchRequested");
		// Returning false suppresses the search UI on every subclass.
		return false;
	}
	private void unregisterConnectionReceiver(){
		unregisterReceiver(connectionReceiver);
	}
	@Override
	protected void onPause(){
		super.onPause();
		Log.d("BaseActivity", "onPause");
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Log.d("BaseActivity", "onDestroy");
		unregisterConnectionReceiver();
		unregisterReceiver(loginReceiver);
		ActivityTracker.onActivityEnd(getLocalClassName());
	}
	@Override
	public void onLowMemory(){
		super.onLowMemory();
		// Only a hint to the VM; collection is not guaranteed.
		System.gc();
		Log.d("BaseActivity", "onLowMemory");
	}
	/**
	 * Returns true if either the mobile or the Wi-Fi network is connected. A missing NetworkInfo
	 * counts as disconnected, and a long toast is shown whenever false is returned.
	 */
	public boolean isNetworkAvailable(){
		ConnectivityManager connectionManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())){
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络设置", Toast.LENGTH_LONG).show();
			return false;
		}else{
			return true;
		}
	}
	private void registerConnectionReceiver(){
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		connectionReceiver = new ConnectionChangeReceiver(this);
		registerReceiver(connectionReceiver, filter);
	}
	MyAppLication app;
	/**
	 * Holds the one login-conflict dialog this activity may show; ReciveLoginService checks it
	 * before creating another.
	 */
	Dialog loginDialog ;
	ConnectionChangeReceiver connectionReceiver;
	ReciveLoginService loginReceiver;

	/**
	 * On each connectivity broadcast, applies the same test as isNetworkAvailable and shows the
	 * toast only when neither network is connected.
	 */
	public static class ConnectionChangeReceiver extends BroadcastReceiver
	{
		final BaseActivity activity;
		public ConnectionChangeReceiver(BaseActivity baseActivity)
		{
			super();

			this.activity = baseActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((mobileInfo == null || !mobileInfo.isConnected()) && (wifiInfo == null || !wifiInfo.isConnected()))
				Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_LONG).show();
		}
	}

	public static class ReciveLoginService extends BroadcastReceiver
	{
		final BaseActivity activity;
		public ReciveLoginService(BaseActivity baseActivity)
		{
			super();

			this.activity = baseActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			intent.getIntExtra("flage", -1);
			String time = intent.getStringExtra("time");
			Log.d("loginstate", "帐号在其他设备上登陆" + time);
			// Broadcasts without a "time" extra are ignored.
			if (time == null)
				return;
			// Once a dialog has been created for this activity, later broadcasts return here
			// whether or not that dialog is still showing.
			if (activity.loginDialog != null) {
				if (activity.loginDialog.isShowing()) {
				}
				return;
			}
			// The message embeds the broadcast time formatted by TimeUtil.parserTimeType1.
			activity.loginDialog = new AlertDialog.Builder(activity)
					.setMessage("您的账号于" + TimeUtil.parserTimeType1(time) + " 在其它设备登陆.如果这不是您的操作，请前往help.tutoring.example联系在线客服")
					.setPositiveButton("我知道了", new LoginOkListener(activity, null)).create();
			activity.loginDialog.show();
			// The key listener is attached after show; it is given this receiver rather than the
			// activity.
			activity.loginDialog.setOnKeyListener(new LoginKeyListener(this));
		}
	}
}
