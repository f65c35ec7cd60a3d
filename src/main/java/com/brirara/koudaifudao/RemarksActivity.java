/*
 * Lets the user set a remark name for another user, passed in as a Serializable "user" extra. The
 * edit field starts empty; its hint shows the existing monicker, or a default prompt when there is
 * none. The clear, back and submit listeners receive this activity and can reach the public
 * remarkEdit and user fields.
 */
package com.brirara.koudaifudao;

import User.UserInfo;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import unnamed.RemarksBackListener;
import unnamed.RemarksClearListener;
import unnamed.RemarksSubmitListener;

public class RemarksActivity extends BaseActivity{
	ImageView submitButton,clearButton;
	public EditText remarkEdit;
	ImageButton backButton;
	public UserInfo user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remarks);
		
		submitButton = (ImageView)findViewById(R.id.rename_submit);
		remarkEdit = (EditText)findViewById(R.id.rename);
		backButton = (ImageButton)findViewById(R.id.back);
		// The "user" extra is required, since its monicker is read right away.
		user = (UserInfo) this.getIntent().getSerializableExtra("user");
		if(user.monicker != null && !user.monicker.equals(""))
			remarkEdit.setHint(user.monicker);
		else
			remarkEdit.setHint("备注的名字");
		clearButton = (ImageView)findViewById(R.id.DelName);
		clearButton.setOnClickListener(new RemarksClearListener(this));
		backButton.setOnClickListener(new RemarksBackListener(this));
		submitButton.setOnClickListener(new RemarksSubmitListener(this));
	}
}
