/*
 * Login screen with four image buttons: class, QQ and mobile login, plus phone registration. Each
 * button's click listener is a separate class built with this activity, so the listeners and
 * LoginHandler can reach the public progressDialog, platform, loginFlag and preferences. The
 * preferences come from the private "USERID" store, opened in onCreate before the listeners are
 * attached.
 */
package com.brirara.koudaifudao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;

import unnamed.LoginHandler;
import unnamed.MobileLoginListener;
import unnamed.ClassLoginListener;
import unnamed.QQLoginListener;
import unnamed.RegisterListener;

public class LoginActivity extends Activity {
	public ProgressDialog progressDialog;
	ImageView classLoginButton;
	ImageView qqLoginButton;
	ImageView mobileLoginButton;
	ImageView registerButton;
	public Platform platform;
	public boolean loginFlag = false;
	public SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		this.preferences = getSharedPreferences("USERID", MODE_PRIVATE);
		initViews();

	}
	
	void initViews() {
		classLoginButton=(ImageView) findViewById(R.id.ClassLogin);
		qqLoginButton=(ImageView) findViewById(R.id.QQLogin);
		mobileLoginButton=(ImageView) findViewById(R.id.MobileLogin);
		registerButton=(ImageView) findViewById(R.id.Phoneregist);
		mobileLoginButton.setOnClickListener(new MobileLoginListener(this));
		classLoginButton.setOnClickListener(new ClassLoginListener(this));
		qqLoginButton.setOnClickListener(new QQLoginListener(this));
		registerButton.setOnClickListener(new RegisterListener(this));
	 }

	/**
	 * Created when the activity object is built, before onCreate runs, so the handler exists
	 * before any button can be pressed.
	 */
	public Handler handler = new LoginHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
       	 // The first Back press calls System.exit(0), which ends the whole process instead of just
       	 // finishing this screen. Repeats from a held key go to the default handling.
       	 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
         	  System.exit(0);
              return true;
         }
         return super.onKeyDown(keyCode, event);
    }
	


}
