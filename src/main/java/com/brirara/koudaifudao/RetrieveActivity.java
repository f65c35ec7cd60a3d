/*
 * Password-reset screen with fields for phone number, verification code and new password. Separate
 * listeners handle the send-code row, the timer row, the submit row and the back button, and each
 * receives this activity. The countdown starts at 120 and is private; outside classes read and
 * change it through the static getCountdown and setCountdown. The handler is created while the
 * activity is constructed.
 */
package com.brirara.koudaifudao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;

import unnamed.RetrieveBackListener;
import unnamed.RetrieveCountdownHandler;
import unnamed.RetrieveSendCodeListener;
import unnamed.RetrieveSubmitListener;
import unnamed.RetrieveTimeClickListener;

public class RetrieveActivity extends Activity{
	public EditText phoneEdit,codeEdit,passwordEdit;
	RelativeLayout sendCodeLayout,submitLayout;
	ImageButton backButton;
	public RelativeLayout timeLayout;
	public TextView timeText;
	/**
	 * Public and not created here; only classes given this activity can assign it.
	 */
	public Timer countdownTimer;
	private int countdown = 120;
	/**
	 * Created during construction, before onCreate, so it already exists when any listener is
	 * attached.
	 */
	public Handler handler = new RetrieveCountdownHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.retrieve_pwd);
		
		phoneEdit = (EditText)findViewById(R.id.regist_phoneNum);
		codeEdit = (EditText)findViewById(R.id.regist_validate);
		passwordEdit = (EditText)findViewById(R.id.regist_password);
		sendCodeLayout = (RelativeLayout)findViewById(R.id.recvvalidate);
		timeLayout = (RelativeLayout)findViewById(R.id.time_recv);
		submitLayout = (RelativeLayout)findViewById(R.id.Submit);
		backButton = (ImageButton)findViewById(R.id.back);
		timeText = (TextView)findViewById(R.id.time);
		
		timeLayout.setOnClickListener(new RetrieveTimeClickListener(this));
		backButton.setOnClickListener(new RetrieveBackListener(this));
		
		sendCodeLayout.setOnClickListener(new RetrieveSendCodeListener(this));
		
		submitLayout.setOnClickListener(new RetrieveSubmitListener(this));
	}
	// 供外部计时类读写剩余秒数
	public static int getCountdown(RetrieveActivity ac){
		return ac.countdown;
	}
	public static void setCountdown(RetrieveActivity ac,int value){
		ac.countdown = value;
	}
	
}
