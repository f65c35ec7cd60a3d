/*
 * Shows a password-change screen with fields for the old, new and confirmed password, and hands
 * every button click to its own listener object that is given this activity. The first stored user
 * row is loaded at creation and kept in currentUser. The three password fields are public so those
 * listeners can read and clear them.
 */
package com.brirara.koudaifudao;

import User.UserInfo;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import unnamed.ChangePwdBackListener;
import unnamed.ChangePwdClearConfirmListener;
import unnamed.ChangePwdClearNewListener;
import unnamed.ChangePwdClearOldListener;
import unnamed.ChangePwdSubmitListener;

public class ChangePwdActivity extends BaseActivity {

	ImageView submitButton;
	ImageButton backButton;
	ImageView clearOldButton;
	ImageView clearNewButton;
	ImageView clearConfirmButton;
	public EditText oldPassword;
	public EditText newPassword;
	public EditText confirmPassword;
	/**
	 * Stays null if the database query throws, since the SQLException is only printed.
	 */
	public UserInfo currentUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The title bar is turned off before setContentView, because Android rejects window
		// feature requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_pwd);
		try {
			currentUser = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Each clear icon sits beside its own field, and each listener gets this activity so it
		// can reach that field.
		submitButton = (ImageView) findViewById(R.id.rename_submit);
		oldPassword = (EditText)findViewById(R.id.rename);
		backButton = (ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(new ChangePwdBackListener(this));
		clearOldButton = (ImageView)findViewById(R.id.DelName);
		clearOldButton.setOnClickListener(new ChangePwdClearOldListener(this));

		newPassword = (EditText)findViewById(R.id.new_rename);
		clearNewButton = (ImageView)findViewById(R.id.new_DelName);
		clearNewButton.setOnClickListener(new ChangePwdClearNewListener(this));

		confirmPassword = (EditText)findViewById(R.id.re_new_rename);
		clearConfirmButton = (ImageView)findViewById(R.id.re_new_DelName);
		clearConfirmButton.setOnClickListener(new ChangePwdClearConfirmListener(this));
		submitButton.setOnClickListener(new ChangePwdSubmitListener(this));
	}
}
