/*
 * Resets an account password: the user asks for a verification code for a phone number, then
 * submits the phone, the code and a new password. getVerifyCode checks the number, starts a
 * 120-second countdown and posts the request. The countdown runs on a background Timer that posts
 * ticks to the main-thread handler, and a network failure or a Code other than 1 stops and hides
 * it. SetPassword checks that all three fields are filled, posts them, and closes the screen
 * unless the reply carries a Msg. The timer and recLen are shared by both requests, the handler
 * and onDestroy.
 */
package com.brirara.koudaifudao.activity;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class ForgetActivity extends KJActivity {
	@BindView(click = true, id = R.id.verification)
	RelativeLayout verification;
	@BindView(click = true, id = R.id.regist_submit)
	RelativeLayout regist_submit;
	@BindView(id=R.id.sub_text,click = false)
	TextView sub_text;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(click = true, id = R.id.fuwutiaokuan)
	LinearLayout fuwutiaokuan;
	@BindView(click = true, id = R.id.regist_phone_input)
	EditText regist_phone_input;
	@BindView(click = true, id = R.id.regist_verification_input_edit)
	EditText regist_verification_input_edit;
	@BindView(click = true, id = R.id.regist_newpwd_input_edit)
	EditText regist_newpwd_input_edit;
	@BindView(click = true, id = R.id.regist_newpwd)
	TextView regist_newpwd;
	@BindView(click = true, id = R.id.verification_layout)
	RelativeLayout verification_layout;
	@BindView(click = true, id = R.id.verification_text_num)
	TextView verification_text_num;
	private KJHttp kjh;
	/**
	 * Both endpoint URLs are built once from Config.HttpUrl when the activity is constructed.
	 */
	private final String GetVerifyCode = Config.HttpUrl
			+ "/Account/GetVerifyCode";
	private final String SetPassword = Config.HttpUrl
			+ "/Account/SetPassword";

	/** 时间加载 **/
	long recLen = 120;
	/**
	 * Each code request replaces this with a new daemon Timer that ticks every second.
	 */
	Timer timer;

	/**
	 * Timer ticks arrive on a background thread, so they are relayed here to run on the thread
	 * that created the handler, where views can be updated. Each message 1 lowers recLen by one,
	 * so the first tick shows 119 and the 120th reaches 0. At 0 the handler stops the timer, hides
	 * the countdown and restores 120 for the next request.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				recLen--;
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

	/**
	 * Stopping the timer and dropping queued ticks keeps the handler from updating views after the
	 * screen is gone.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null)
			timer.cancel();
		handler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		titlebar_text_title.setText("重设密码");

		fuwutiaokuan.setVisibility(View.GONE);
		regist_newpwd.setText("新密码");
		sub_text.setText("提交");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.verification:
			getVerifyCode();
			break;
		case R.id.regist_submit:
			SetPassword();
			break;
		case R.id.titlebar_img_back:
			finish();
			break;
		}

	}
	/**
	 * Checks the phone, then the new password, then the code, and reports only the first empty
	 * one. Unlike getVerifyCode, it does not check the phone number's format.
	 */
	void SetPassword() {
		if (StringUtils.isEmpty(regist_phone_input.getText().toString())) {
			ViewInject.toast("请输入手机号");
			return;
		}
		else if (StringUtils.isEmpty(regist_newpwd_input_edit.getText().toString())) {
			ViewInject.toast("请输入新密码");
			return;
		}
		else if (StringUtils.isEmpty(regist_verification_input_edit.getText().toString())) {
			ViewInject.toast("请输入验证码");
			return;
		}
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("phone", regist_phone_input.getText().toString());
		params.put("verifyCode", regist_verification_input_edit.getText().toString());
		params.put("pwd", regist_newpwd_input_edit.getText().toString());
		kjh.post(SetPassword, params, new HttpCallBack() {
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast("网络出现异常");
				super.onFailure(errorNo, strMsg);
			};

			// Any non-null Msg in the reply is treated as an error and shown. Only a reply without
			// Msg counts as success, which stops any running countdown and closes the screen.
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<HashMap<String, Object>>() {
				}.getType();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map = gson.fromJson(t, type);
				if (map.get("Msg") != null)
					ViewInject.toast(map.get("Msg").toString());
				else {
					// 没有请求过验证码时倒计时未启动
					if (timer != null)
						timer.cancel();
					ViewInject.toast("修改密码成功");
					finish();
				}

			}
		});
	}

	void getVerifyCode() {
		// A blank or badly formed number only produces a toast, and no timer or request is
		// started.
		if (StringUtils.isEmpty(regist_phone_input.getText().toString()))
			ViewInject.toast("请输入手机号");
		else if (!StringUtils.isPhone(regist_phone_input.getText().toString()))
			ViewInject.toast("请输入正确的手机号");
		else {
			// The countdown starts before the request is sent, so it shows while the server has
			// not yet replied. Its first tick comes after one second.
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}, 1000, 1000);// 1秒后开始调度，每隔1秒执行一次schedule
			// Stays visible while counting down. It is hidden at zero or when the code request
			// fails or is rejected.
			verification_layout.setVisibility(View.VISIBLE);

			HttpConfig config = new HttpConfig();
			kjh = new KJHttp(config);
			HttpParams params = new HttpParams();
			params.put("phone", regist_phone_input.getText().toString());
			params.put("type", 2);
			kjh.post(GetVerifyCode, params, new HttpCallBack() {
				// A network failure clears the countdown state, so the next request starts again
				// from 120.
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					ViewInject.toast("网络出现异常");
					timer.cancel();
					verification_layout.setVisibility(View.GONE);
					recLen = 120;
				};

				public void onSuccess(String t) {
					super.onSuccess(t);
					Gson gson = new Gson();
					Type type = new TypeToken<HashMap<String, Object>>() {
					}.getType();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map = gson.fromJson(t, type);
					// Gson stores JSON numbers in an Object map as Double, so Code is read back
					// from its text, for example 1.0, and compared as an int.
					Double d = Double.parseDouble(map.get("Code").toString());
					// Any Code other than 1 resets and hides the countdown and shows the server's
					// Msg. Code 1 leaves the countdown running.
					if (d.intValue() != 1) {
						recLen = 120;
						ViewInject.toast(map.get("Msg").toString());
						timer.cancel();
						verification_layout.setVisibility(View.GONE);
					}
				}
			});

		}
	}

}
