package com.brirara.koudaifudao;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirara.message.testchatactivity.utils.TimeUtil;

import unnamed.LoginKeyListener;
import unnamed.LoginOkListener;

public class BaseActivity$ReciveLoginService extends BroadcastReceiver
{
	final BaseActivity FieldActivity;
	public BaseActivity$ReciveLoginService(BaseActivity field)
	{
		super();

		this.FieldActivity = field;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		intent.getIntExtra("flage", -1);
		String time = intent.getStringExtra("time");
		Log.d("loginstate", "帐号在其他设备上登陆" + time);
		// Broadcasts without a time extra are ignored.
		if (time == null)
			return;
		// At most one dialog is made per activity. Once loginDialog is set, later broadcasts do
		// nothing, whether it is still showing or not.
		if (FieldActivity.loginDialog != null) {
			if (FieldActivity.loginDialog.isShowing()) {
			}
			return;
		}
		// The dialog is built on the activity, not on the receiver's context, because AlertDialog
		// needs an activity window.
		FieldActivity.loginDialog = new AlertDialog.Builder(FieldActivity)
				.setMessage("您的账号于" + TimeUtil.parserTimeType1(time) + " 在其它设备登陆.如果这不是您的操作，请前往help.tutoring.example联系在线客服")
				.setPositiveButton("我知道了", new LoginOkListener(FieldActivity, null)).create();
		FieldActivity.loginDialog.show();
		FieldActivity.loginDialog.setOnKeyListener(new LoginKeyListener(this));
	}
}
