/*
 * Lets a user sign in with a phone number and password. Clicking the submit view calls login(),
 * which checks both fields and posts them to the phone-login endpoint. On a successful reply it
 * stores the returned user in a per-user local database, then opens the next screen. That database
 * is placed in SingletonDB, where PlayChatBoardActivity later reads the current user, so this step
 * has to run before such screens.
 */
package com.brirara.koudaifudao.activity;

import android.content.Intent;
import android.view.View;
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

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.database.utils.TableInfo;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class PhoneLoginAcitvity extends BaseActivity {
	private final String ClassLogin = Config.HttpUrl + "/Account/PhoneLogin";
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;

	@BindView(id = R.id.phonelogin_username, click = true)
	EditText phonelogin_username;

	@BindView(id = R.id.phonelogin_pwd, click = true)
	EditText phonelogin_pwd;

	@BindView(id = R.id.phone_submit, click = true)
	RelativeLayout phone_submit;

	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView titlebar_img_back;
	private org.kymjs.kjframe.KJHttp kjh;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_phonelogin);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		titlebar_text_title.setText("手机登录");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.phone_submit:
			login();
			break;
		case R.id.titlebar_img_back:
			finish();
			break;
		}
	}

	/**
	 * Empty fields only raise a toast and send nothing. The HTTP client is rebuilt on every call,
	 * before the fields are checked.
	 */
	void login() {
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		if (StringUtils.isEmpty(phonelogin_username.getText().toString()))
			ViewInject.toast("请输入手机号");
		else if (StringUtils.isEmpty(phonelogin_pwd.getText().toString()))
			ViewInject.toast("请输入密码");
		else {
			HttpParams params = new HttpParams();
			params.put("phone", phonelogin_username.getText().toString());
			params.put("pwd", phonelogin_pwd.getText().toString());
			kjh.post(ClassLogin, params, new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					ViewInject.toast("登录失败，请检查网络");
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Intent it = new Intent();
					Gson gson = new Gson();
					Type type = new TypeToken<UserInfo>() {
					}.getType();
					UserInfo userinfo = gson.fromJson(t, type);
					// Code 1 is the only success value. 1024 gets the banned-user message, any
					// other code gets the wrong-credentials message, and in both cases nothing is
					// stored and no screen opens.
					if (userinfo.Code != 1) {
						ViewInject.toast(userinfo.Code == 1024 ? "用户被禁止登陆" : "手机号或密码错误");
						return;
					}
					// IsFirstLogin of 1 sends the user to the profile-completion screen first; any
					// other value opens the main screen.
					if (userinfo.IsFirstLogin == 1) {
						it.setClass(PhoneLoginAcitvity.this, PerfectDataActivity.class);// 个人信息页面
					} else {
						it.setClass(PhoneLoginAcitvity.this, MainActivity.class);// 首页面
					}
					// NEW_TASK together with CLEAR_TASK drops this activity and the rest of the
					// back stack, so Back from the next screen cannot return to login.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					UserInfo.WriteUserInfo(PhoneLoginAcitvity.this,
							userinfo.UserId);
					// Table metadata is cleared before opening a different database, because each
					// user gets a database named after their UserId (user 42 opens "42").
					TableInfo.ClearnMap();
					KJDB db = KJDB.create(getApplicationContext(), userinfo.UserId + "", false, 6, null);
					SingletonDB.getInstance().db = db;
					// LoginType is set to 2 before saving. An existing row with this UserId is
					// updated, otherwise one is inserted, so a repeat login does not add a second
					// row.
					userinfo.LoginType = 2;
					if (db.findAllByWhere(UserInfo.class, "UserId=" + userinfo.UserId).size() > 0) {
						db.update(userinfo, "UserId=" + userinfo.UserId);
					} else {
						db.save(userinfo);
					}
					startActivity(it);
				}
			});
		}
	}
}
