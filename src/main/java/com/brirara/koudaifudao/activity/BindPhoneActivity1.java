/*
 * Lets the signed-in user attach a phone number to the account kept in the local database, or skip
 * ahead to RewardActivity. Tapping the code button checks the number, starts a 120-second
 * countdown and asks the server to send a code. The countdown runs on a daemon Timer that posts
 * message 1 to the main-thread handler once a second, and a failed request or a non-1 Code stops
 * it early. Submit posts the user id, phone and code to the bind endpoint; on code 1 it writes the
 * phone into the stored UserInfo and moves on. The timer, the handler and both callbacks all share
 * recLen.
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
 * HandlerLeak is suppressed because handler is an anonymous inner Handler that holds a reference
 * to this activity.
 */
@SuppressLint("HandlerLeak")
public class BindPhoneActivity1 extends KJActivity{
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(id = R.id.titlebar_img_menu_text,click = true)
	TextView titlebar_img_menu_text;
	@BindView(id = R.id.regist_phone_input,click = true)
	EditText regist_phone_input;
	@BindView(id = R.id.regist_verification_input_edit,click = true)
	EditText regist_verification_input_edit;
	@BindView(id = R.id.verification,click = true)
	ImageView verification;
	@BindView(id = R.id.verification_text_num,click = true)
	TextView verification_text_num;
	@BindView(id = R.id.verification_layout,click = true)
	RelativeLayout verification_layout;
	@BindView(id = R.id.verification_layout_m,click = true)
	RelativeLayout verification_layout_m;
	@BindView(id = R.id.bind_submit,click = true)
	RelativeLayout bind_submit;
	
	/**
	 * This is the first UserInfo row in the database, loaded in initData; OnSubmitClick reads its
	 * UserId.
	 */
	private UserInfo user;
	private KJDB db;
	/**
	 * Stays null until the first code request, which is why onDestroy and getVerifyCode check it
	 * before cancelling.
	 */
	Timer timer;
	int LoginType = 0;
	/**
	 * Seconds left in the countdown. Every path that stops the timer puts it back to 120, so the
	 * next request starts from the full count.
	 */
	long recLen = 120;
	
	// 每秒倒计时一次，归零后隐藏倒计时并复位
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.e("recLen", recLen+"");
				// The value drops before it is shown, so the first tick, one second after the tap,
				// shows 119. After 120 ticks it reaches 0 and the countdown hides itself.
				recLen--;
				// Touching views is allowed here because the handler was built on the main thread
				// in a field initializer.
				verification_text_num.setText(recLen + "");
				if (recLen <= 0) {
					timer.cancel();
					verification_layout.setVisibility(View.GONE);
					recLen = 120;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private final String GetVerifyCode=Config.HttpUrl+"/Account/GetVerifyCode";
	
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops ticks from posting to a destroyed activity.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			recLen = 120;
		}
	};
	
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bindphone);
		// This is -1 when the starting intent has no "LoginType" extra.
		LoginType = getIntent().getIntExtra("LoginType", -1);
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_text_title.setText("绑定手机");
		titlebar_img_menu_text.setText("跳过");
		titlebar_img_menu_text.setVisibility(View.VISIBLE);
	}
	@Override
	public void initData() {
		super.initData();
		db = SingletonDB.getInstance().db;
		// get(0) throws when no UserInfo row is stored.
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
	
	void getVerifyCode() {
		// The empty check comes first so that a blank field gets its own message before the format
		// check.
		if (StringUtils.isEmpty(regist_phone_input.getText().toString())) {
			ViewInject.toast("请输入手机号");
			return;
		}
		if (!StringUtils.isPhone(regist_phone_input.getText().toString())) {
			ViewInject.toast("请输入正确的手机号");
			return;
		}
		// Without this cancel, repeated taps would leave several timers decrementing the same
		// recLen, each one a second apart.
		if (timer != null) {
			timer.cancel();
			recLen = 120;
		}
		// The daemon timer thread may not touch views, so its task only posts message 1 to
		// handler.
		timer = new Timer(true); 
        timer.schedule(new TimerTask() { 
            public void run() { 
                Message message=new Message();
                message.what = 1; 
                handler.sendMessage(message);
            } 
        }, 1000, 1000); 
        
        // The countdown shows while the request is still in flight and is hidden again only on
        // failure or a non-1 Code.
        verification_layout.setVisibility(View.VISIBLE);
		
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("phone", regist_phone_input.getText().toString());
		params.put("type", 1);
		kjh.post(GetVerifyCode, params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Stopping the countdown on network failure lets the user ask again at once.
				timer.cancel();
				verification_layout.setVisibility(View.GONE);
				recLen = 120;
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<HashMap<String, Object>>() {
				}.getType();
				HashMap<String, Object> map = gson.fromJson(t, type);
                // Gson reads JSON numbers into an Object map as Double. For {"Code":1}, toString
                // gives "1.0", which parses to 1.0, and intValue gives 1. A response without Code
                // throws NullPointerException here.
                Double d = Double.parseDouble(map.get("Code").toString());
                int responseCode = d.intValue();
                
                // On code 1 the countdown keeps running until it reaches 0.
                if (responseCode != 1) {
                    timer.cancel();
                    verification_layout.setVisibility(View.GONE);
                    recLen = 120;
                    ViewInject.toast(map.get("Msg").toString());
				}
			}
		});
	}
	
	
	/**
	 * Opens RewardActivity and finishes this screen, so Back does not return to it. A successful
	 * bind also comes through here.
	 */
	void OnSkipClick()
	{
		
			Intent it=new Intent();
			it.setClass(this, RewardActivity.class);
			startActivity(it);
			finish();
	}
	
	
	void OnSubmitClick()
	{
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);

		// Only emptiness is checked here; the phone format is checked only in getVerifyCode.
		if (StringUtils.isEmpty(regist_phone_input.getText().toString())) {
			ViewInject.toast("请输入手机号");
			return;
		}
		if (StringUtils.isEmpty(regist_verification_input_edit.getText().toString())) {
			ViewInject.toast("请输入验证码");
			return;
		}
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("phone", regist_phone_input.getText().toString());
		params.put("code", regist_verification_input_edit.getText().toString());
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
				java.lang.reflect.Type type = new TypeToken<HashMap<String, Object>>() {
				}.getType();
				HashMap<String, Object> map = gson.fromJson(t, type);
                // This reply is read with the lowercase keys "code" and "msg", while the code
                // request uses "Code" and "Msg".
                Double d = Double.parseDouble(map.get("code").toString());
                int responseCode = d.intValue();
                
                if (responseCode != 1) {
                	ViewInject.toast(map.get("msg").toString());
				}else{
					ViewInject.toast("绑定成功");
					user.Phone=regist_phone_input.getText().toString();
					// The stored row matching this UserId gets the new phone, so later reads of
					// UserInfo see it.
					db.update(user, "UserId="+user.UserId);
					OnSkipClick();
				}
			}
		});
		
		
	}
	
	
	
	
	
}
