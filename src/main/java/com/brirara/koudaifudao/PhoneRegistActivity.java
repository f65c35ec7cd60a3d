/*
 * Phone registration screen with phone, verification-code and password fields, a countdown display
 * and a terms link. Each clickable view gets a listener constructed from this activity. The
 * private countdown starts at 120 and is read and changed from outside only through the static
 * getCountdown and setCountdown. countdownTimer, timeLayout, timeText and handler are public, so
 * collaborators holding the activity are able to use them.
 */
package com.brirara.koudaifudao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;

import unnamed.PhoneRegistHandler;
import unnamed.RegistTermsClickListener;
import unnamed.RegistBackClickListener;
import unnamed.RegistTimeClickListener;
import unnamed.RegistValidateClickListener;
import unnamed.RegistSubmitClickListener;

public class PhoneRegistActivity extends BaseActivity {
	
	public EditText phoneEditText, validateEditText, passwordEditText;
	RelativeLayout validateButton,submitLayout;
	ImageButton backButton;

	
	
	
	
	public  SharedPreferences userIdPrefs ;
	/**
	 * Every new instance starts again from 120.
	 */
	private int countdown= 120;  
	public   RelativeLayout timeLayout;
	public  TextView timeText;

    /**
     * Not assigned anywhere in this class.
     */
    public  Timer countdownTimer;
    
    LinearLayout termsLayout;
	

	


	/**
	 * This static accessor and setCountdown below work on the instance passed in, letting other
	 * classes read and change the private counter.
	 */
	public static int getCountdown(PhoneRegistActivity phoneRegistActivity) {
		return phoneRegistActivity.countdown;
	}
	
	
	public static void setCountdown(PhoneRegistActivity phoneRegistActivity, int countdown) {
		phoneRegistActivity.countdown =countdown;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mobile_regist);
		userIdPrefs = getSharedPreferences("USERID", Activity.MODE_PRIVATE); 

		phoneEditText = (EditText) findViewById(R.id.regist_phoneNum);
		validateEditText = (EditText) findViewById(R.id.regist_validate);
		passwordEditText = (EditText) findViewById(R.id.regist_password);
		validateButton = (RelativeLayout) findViewById(R.id.recvvalidate);
		submitLayout = (RelativeLayout) findViewById(R.id.Submit);
		timeLayout = (RelativeLayout)findViewById(R.id.time_recv);

		backButton =  (ImageButton)findViewById(R.id.back);
		
		termsLayout = (LinearLayout)findViewById(R.id.fuwutiaokuan);
		
	
	
			
		termsLayout.setOnClickListener(new RegistTermsClickListener(this));
		
		backButton.setOnClickListener(new RegistBackClickListener(this));

		timeText = (TextView)findViewById(R.id.time);
		timeLayout.setOnClickListener(new RegistTimeClickListener(this));
		
		validateButton.setOnClickListener(new RegistValidateClickListener(this));
		
		submitLayout.setOnClickListener(new RegistSubmitClickListener(this));

	}

	/**
	 * A field initializer, so the handler is created during construction, before onCreate and
	 * before any listener can run.
	 */
	public Handler handler = new PhoneRegistHandler(this);
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    // Only the first, non-repeated Back press closes the screen; everything else goes to the
	    // default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)
	            && event.getRepeatCount() == 0) {
	      finish();
	      return true;
	    }
	    return super.onKeyDown(keyCode, event);
	  }


	

}
