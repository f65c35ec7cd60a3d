/*
 * Lets the logged-in user edit their nickname: the text field starts with LoginUser.user.NickName,
 * and the clear, back and submit listeners each receive this activity, so they can reach the
 * public nameEdit and newName fields.
 */
package com.brirara.koudaifudao;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import unnamed.LoginUser;
import unnamed.ReNameBackListener;
import unnamed.ReNameClearListener;
import unnamed.ReNameSubmitListener;

public class ReNameActivity extends BaseActivity{
	ImageView submitButton,clearButton;
	public EditText nameEdit;
	ImageButton backButton;
	/**
	 * Starts as an empty string; it is public so classes holding this activity can read or set it.
	 */
	public String newName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rename);
		
		submitButton = (ImageView)findViewById(R.id.rename_submit);
		nameEdit = (EditText)findViewById(R.id.rename);
		nameEdit.setText(LoginUser.user.NickName);
		backButton = (ImageButton)findViewById(R.id.back);
		clearButton = (ImageView)findViewById(R.id.DelName);

		clearButton.setOnClickListener(new ReNameClearListener(this));
		backButton.setOnClickListener(new ReNameBackListener(this));
		submitButton.setOnClickListener(new ReNameSubmitListener(this));
	}
}
