/*
 * Shows a login form with username and password fields, a back button and a login area. Each click
 * is handled by a listener object that is given this activity. The fields and the private "USERID"
 * shared preferences are public so those listeners can reach them.
 */
package com.brirara.koudaifudao;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import unnamed.ClassRegistBackListener;
import unnamed.ClassRegistLoginListener;

public class ClassRegist extends BaseActivity {
	ImageButton backButton;
	RelativeLayout loginLayout;
	public EditText usernameEditText;
	public EditText passwordEditText;	
	public SharedPreferences userIdPrefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Here the window feature is requested even before super.onCreate, which still meets
		// Android's rule that it must precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_regist);
		loginLayout = (RelativeLayout)findViewById(R.id.Login);
		usernameEditText = (EditText)findViewById(R.id.username);
		passwordEditText = (EditText)findViewById(R.id.password);
		// MODE_PRIVATE limits this preferences file to the calling app.
		userIdPrefs = getSharedPreferences("USERID", MODE_PRIVATE);
		backButton = (ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(new ClassRegistBackListener(this));
		loginLayout.setOnClickListener(new ClassRegistLoginListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A first back press finishes and returns true, consuming the event. Repeated key
			// events fall through to super.onKeyDown.
			if (event.getRepeatCount() == 0) {
				finish();
				return true;
			}
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
