/*
 * Phone-number login screen that keeps the phone and password fields and the "USERID" preferences
 * in public fields. The forgot-password, back and whole-layout click listeners are built from the
 * activity and can reach those fields. The first press of the Back key closes the screen.
 */
package com.brirara.koudaifudao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.PhoneBackClickListener;
import unnamed.PhoneForgotPwdClickListener;
import unnamed.PhoneRootClickListener;

public class PhoneActivity extends BaseActivity {

	public EditText phoneEditText,passwordEditText;
	RelativeLayout loginLayout;
	TextView retrievePwdText;
	public SharedPreferences userIdPrefs;
	ImageButton backButton;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, which satisfies Android's rule that
		// window features are requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_login);
		userIdPrefs = getSharedPreferences("USERID",Activity.MODE_PRIVATE);

		loginLayout = (RelativeLayout) findViewById(R.id.Login);
		phoneEditText = (EditText) this.findViewById(R.id.phoneNum);
		passwordEditText = (EditText) this.findViewById(R.id.password);
		
		retrievePwdText = (TextView)findViewById(R.id.retrieve_pwd);
		backButton =  (ImageButton)findViewById(R.id.back);

	

	

		
		retrievePwdText.setOnClickListener(new PhoneForgotPwdClickListener(this));

		backButton.setOnClickListener(new PhoneBackClickListener(this));
		
		// Attached to the whole Login layout, so a tap anywhere inside it goes to this listener.
		loginLayout.setOnClickListener(new PhoneRootClickListener(this));
		
	}


	@Override
	public  boolean onKeyDown(int keyCode, KeyEvent event){
	    // Only the first event of a held Back key closes the activity. Repeats and other keys fall
	    // through to the default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)
	            && event.getRepeatCount() == 0) {
	      finish();
	      return true;
	    }
	    return super.onKeyDown(keyCode, event);
	  }





	
	
}
