/*
 * Shows a report form about the user passed in the "user" extra. It has a text field for the
 * complaint, a back button and a submit area, and each click goes to a listener given this
 * activity.
 */
package com.brirara.koudaifudao;

import User.UserInfo;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import unnamed.ComplainBackListener;
import unnamed.ComplainSubmitListener;

public class ComplainActivity extends BaseActivity {
	RelativeLayout submitButton;
	ImageButton backButton;
	public EditText contentEditText;
	public UserInfo reportedUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.complain);
		// Null if the intent carries no "user" extra.
		reportedUser = (UserInfo) getIntent().getSerializableExtra("user");
		unregisterConnectionReceiver();
		
	}
	/**
	 * Only binds views and listeners. It is called from onCreate after setContentView so the
	 * lookups find the layout.
	 */
	void unregisterConnectionReceiver(){
		backButton = (ImageButton)findViewById(R.id.back);
		contentEditText = (EditText)findViewById(R.id.content);
		backButton.setOnClickListener(new ComplainBackListener(this));
		submitButton = (RelativeLayout)findViewById(R.id.submit);
		submitButton.setOnClickListener(new ComplainSubmitListener(this));
	}
}
