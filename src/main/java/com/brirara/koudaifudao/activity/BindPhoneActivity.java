/*
 * Screen that binds a phone number to the stored user, or lets the user skip the step. The code
 * button validates the number, starts a 120-second countdown and asks the server to send a code; a
 * failed request stops and hides the countdown. A daemon Timer drives the countdown by posting to
 * a main-thread Handler. Submit posts the user id, phone, code and optional invite id, saves the
 * phone to the local UserInfo row on success, and then continues the same way as skip.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 绑定手机号
 */
@SuppressLint("HandlerLeak")
public class BindPhoneActivity extends KJActivity{
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	
	@BindView(click = true, id = R.id.titlebar_img_menu_text)
	TextView titlebar_img_menu_text;
	
	@BindView(click = true, id = R.id.regist_phone_input)
	EditText regist_phone_input;
	
	@BindView(id = R.id.regist_invitation)
	EditText regist_invitation;
	
	@BindView(click = true, id = R.id.regist_verification_input_edit)
	EditText regist_verification_input_edit;
	
	@BindView(click = true, id = R.id.bind_submit)
	RelativeLayout bind_submit;
	
	@BindView(click = true, id = R.id.verification_layout)
	RelativeLayout verification_layout;

	@BindView(click = true, id = R.id.verification_layout_m)
	RelativeLayout verification_layout_m;
	
	@BindView(click = true, id = R.id.verification_text_num)
	TextView verification_text_num;
	
	@BindView(click = true, id = R.id.verification)
	ImageView verification;
	
	/**
	 * Filled from intent extras in setRootView and used only to decide whether the invitation
	 * field is shown.
	 */
	int LoginType = 0;
	int LoginFirst = 0;
	private KJDB db;
	private UserInfo user;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so its TimerTask stops posting to the handler after the screen is
		// gone.
		if(timer != null){
			timer.cancel();
			recLen = 120;
			}
	}
	
	@Override
	public void setRootView() {
		// 竖屏并去除标题栏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bindphone);
		// Read here because initWidget, which runs later, depends on them; a missing LoginType
		// becomes -1 and a missing LoginFirst becomes 0.
		LoginType = getIntent().getIntExtra("LoginType", -1);
		LoginFirst = getIntent().getIntExtra("LoginFirst", 0);
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_text_title.setText("绑定手机");
		titlebar_img_menu_text.setText("跳过");
		titlebar_img_menu_text.setVisibility(View.VISIBLE);
		// The invitation field is hidden only for LoginType 1 with LoginFirst 0. Example: a
		// missing LoginType (-1) falls to the else branch and shows the field.
		if(LoginType==1&&LoginFirst==1){
			regist_invitation.setVisibility(View.VISIBLE);
		}else if(LoginType==1&&LoginFirst==0){
			regist_invitation.setVisibility(View.GONE);
		}else{
			regist_invitation.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		db = SingletonDB.getInstance().db;
		// Treats the first UserInfo row as the current user; get(0) throws on an empty table.
		user = db.findAll(UserInfo.class).get(0);
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.verification_layout_m:
			getVerifyCode();
			break;
		case R.id.bind_submit:
			OnSubmitClick();
			break;
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.titlebar_img_menu_text:
			OnSkipClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Seconds left on the countdown; every path that stops the timer resets it to 120 so the next
	 * request starts from full.
	 */
	long recLen = 120;
	Timer timer;

	/**
	 * TimerTask runs on the timer thread, so it posts what=1 here and the views are changed on the
	 * main thread. Each tick lowers recLen by one, and at 0 the timer is cancelled and the
	 * countdown hidden. Example: starting from 120, the 120th tick, about two minutes in, reaches
	 * 0.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) { // handle message
			switch (msg.what) {
			case 1:
				recLen--;
				verification_text_num.setText(recLen + "");
				if (recLen <= 0) {
					timer.cancel();
					verification_layout.setVisibility(View.GONE);
					recLen = 120;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	private final String GetVerifyCode = Config.HttpUrl+ "/Account/GetVerifyCode";
	
	void getVerifyCode(){
		if(StringUtils.isEmpty(regist_phone_input.getText().toString())){
			ViewInject.toast("请输入手机号");
		}else if(!StringUtils.isPhone(regist_phone_input.getText().toString())){
			ViewInject.toast("请输入正确的手机号");
		}else{
			// A cancelled java.util.Timer cannot be scheduled again, so any running countdown is
			// cancelled and a fresh daemon Timer is created.
			if (timer != null) {
				timer.cancel();
				recLen = 120;
			}
			timer = new Timer(true);
			TimerTask task = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			// The first tick comes after one second, then one every second.
			timer.schedule(task, 1000, 1000); // 每秒倒计时一次
			
			verification_layout.setVisibility(View.VISIBLE);
			
			HttpConfig config=new HttpConfig();
			KJHttp kjh = new KJHttp(config);
			HttpParams params = new HttpParams();
			params.put("phone", regist_phone_input.getText().toString());
			params.put("type", 1);
			kjh.post(GetVerifyCode,params,new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					timer.cancel();
					verification_layout.setVisibility(View.GONE);
					recLen = 120;
				}
				
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Gson gson = new Gson();
					Type type = new TypeToken<HashMap<String, Object>>() {
					}.getType();
					// Gson turns JSON numbers in a Map<String, Object> into Double, so "Code" is
					// parsed from its string form and truncated. Example: 1.0 becomes 1, which
					// counts as success and leaves the countdown running.
					HashMap<String, Object> map = gson.fromJson(t, type);
					Double d = Double.parseDouble(map.get("Code").toString());
					if (d.intValue() != 1) {
						timer.cancel();
						verification_layout.setVisibility(View.GONE);
						recLen = 120;
						ViewInject.toast(map.get("Msg").toString());
					}
				}
			});
		}
	}
	
	/**
	 * Also used as the success path of OnSubmitClick. IsFirstLogin 1 leads to RecommendActivity
	 * and any other value to MainActivity, and the screen finishes either way.
	 */
	void OnSkipClick(){
		Intent it = new Intent();
		Log.e("OnSkipClick", user.IsFirstLogin+"");
		if(user.IsFirstLogin==1){
			it.setClass(BindPhoneActivity.this, RecommendActivity.class);
		}else{
			it.setClass(BindPhoneActivity.this, MainActivity.class);
		}
		startActivity(it);
		finish();
	}
	
	void OnSubmitClick(){
		HttpConfig config=new HttpConfig();
		KJHttp kjh= new KJHttp(config);
		// Only checks that phone and code are non-empty; unlike getVerifyCode, no phone-format
		// check is made.
		if(StringUtils.isEmpty(regist_phone_input.getText().toString())){
			ViewInject.toast("请输入手机号");
			return;
		}
		if(StringUtils.isEmpty(regist_verification_input_edit.getText().toString())){
			ViewInject.toast("请输入验证码");
			return;
		}
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("phone", regist_phone_input.getText().toString());
		params.put("code", regist_verification_input_edit.getText().toString());
		if(!StringUtils.isEmpty(regist_invitation.getText().toString())){
			params.put("inviteId", regist_invitation.getText().toString());
		}
		
		kjh.post(Config.HttpUrl+"/account/BindAccount", params, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("绑定失败");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<HashMap<String, Object>>() {
				}.getType();
				HashMap<String, Object> map = gson.fromJson(t, type);
				// This reply is read with the lowercase keys "code" and "msg", unlike the
				// verify-code reply.
				Double d = Double.parseDouble(map.get("code").toString());
				if (d.intValue() != 1) {
					ViewInject.toast(map.get("msg").toString());
				}else {
					user.Phone = regist_phone_input.getText().toString();
					// Updates the local row matched by UserId so the new phone is kept on the
					// device before moving on.
					db.update(user, "UserId="+user.UserId);
					OnSkipClick();
				}
			}
		});
		
	}

}
