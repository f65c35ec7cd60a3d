/*
 * Login screen offering two routes into the app. Account login posts the username and password to
 * the login endpoint. QQ login asks the ShareSDK QQ platform for the user's profile, and its
 * onComplete callback posts the openid to the third-party endpoint. Both routes parse the JSON
 * reply into UserInfo and branch on Code; on success they pick the next screen, open a per-user
 * KJDB in SingletonDB, save or update the UserInfo row, then start that screen and finish.
 * MyDialog is shown before each request and closed from the callbacks, and initData must set qq
 * before login_qq or the third-party reply can use it.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.utils.Util;
import com.brirara.koudaifudao.view.ResizeLayout;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.database.utils.TableInfo;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

/*
 * 登录处理页面
 */
public class LoginActivity extends KJActivity implements
		PlatformActionListener {
	/**
	 * Each binding with click = true sends taps to widgetClick, which dispatches on the view id.
	 */
	@BindView(id = R.id.login, click = true)
	private Button login;// 登录
	@BindView(id = R.id.login_register, click = true)
	private Button login_register;// 注册
	@BindView(id = R.id.login_qq, click = true)
	private Button login_qq;// qq登录
	@BindView(id = R.id.login_username, click = true)
	EditText login_username;// 用户名
	@BindView(id = R.id.login_pwd, click = true)
	EditText login_pwd;// 密码
	/**
	 * Although declared as an EditText, this view is only used as a tap target that opens the
	 * forgot-password screen.
	 */
	@BindView(id = R.id.forget_pwd, click = true)
	EditText forget_pwd;// 忘记密码
	@BindView(id = R.id.login_back_image, click = true)
	RelativeLayout login_back_image;// 点击隐藏软键盘
	@BindView(id = R.id.keyboardLayout, click = true)
	ResizeLayout resize;
	@BindView(id = R.id.login_logo)
	ImageView login_logo;

	/**
	 * Both endpoints are built from Config.HttpUrl when the activity is created.
	 */
	private final String Thirdhttp = Config.HttpUrl + "/Account/ThirdUserLogin"; // 第三方登录
	private final String ClassLogin = Config.HttpUrl + "/Account/Login"; // 普通登录地址
	/**
	 * Holds the loading dialog of the latest attempt; each login or QQ attempt replaces it, and
	 * the HTTP or platform callbacks close it.
	 */
	Dialog MyDialog;
	/**
	 * Set in initData and read again in the third-party reply to copy QQ profile fields into
	 * UserInfo.
	 */
	Platform qq;
	private KJHttp kjh;

	@Override
	public void initWidget() {
		super.initWidget();
		login.setOnClickListener(this);  
		// ResizeLayout reports -2 when the soft keyboard hides and -3 when it appears; the logo
		// switches between its large and small drawable, and other states leave it unchanged.
		resize.setOnkbdStateListener(new ResizeLayout.onKybdsChangeListener() {
			public void onKeyBoardStateChange(int state) {
				switch (state) {
				case -2:// 软键盘隐藏
					login_logo.setImageResource(R.drawable.kdlogin_logo);
					break;

				case -3:// 软键盘弹出
					login_logo.setImageResource(R.drawable.kdlogin_logo_small);
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		// Dropping authorization cookies and the stored QQ account means each QQ login
		// re-authorizes instead of reusing an earlier account.
		ShareSDK.removeCookieOnAuthorize(true);
		qq = ShareSDK.getPlatform(this, QQ.NAME);
		qq.removeAccount(); 
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.login_back_image:// 隐藏软键盘
			// Hiding uses the password field's window token; tapping the background closes the
			// keyboard whichever field had focus.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(login_pwd.getWindowToken(), 0);
			break;
		case R.id.login:// 登录
			login();
			break;
		case R.id.login_qq:// qq登录
			login_qq();
			break;
		case R.id.login_register:// 注冊
			login_regist();
			break;
		case R.id.forget_pwd:// 忘记密码
			login_Forget();
			break;
		default:
			break;
		}

	}

	/*
	 * 忘记密码
	 */
	void login_Forget() {
		Intent it = new Intent();
		it.setClass(LoginActivity.this, ForgetActivity.class);
		startActivity(it);
	}

	/*
	 * 登录
	 */
	void login() {
		// A fresh client with default settings is built on each attempt, and its cache is cleared
		// before the request is sent.
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		kjh.cleanCache();
		// Username is checked before password, so only one prompt is shown when both are empty.
		if (StringUtils.isEmpty(login_username.getText().toString())) {
			ViewInject.toast("请输入用户名");
		} else if (StringUtils.isEmpty(login_pwd.getText().toString())) {
			ViewInject.toast("请输入密码");
		} else {
			// The dialog cannot be dismissed by the user; onFailure and onSuccess each cancel it
			// before acting.
			MyDialog = createLoadingDialog(this, "");
			MyDialog.setCancelable(false);
			MyDialog.show();
			HttpParams params = new HttpParams();
			params.put("userName", login_username.getText().toString());
			params.put("pwd", login_pwd.getText().toString());
			kjh.post(ClassLogin, params, new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					ViewInject.toast("网络出现异常");
					MyDialog.cancel();
					super.onFailure(errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					MyDialog.cancel();
					Intent it = new Intent();
					Gson gson = new Gson();
					Type type = new TypeToken<UserInfo>() {
					}.getType();
					UserInfo userinfo = (UserInfo) gson.fromJson(t, type);
					// Reply codes: 0 unknown user, 2 wrong password, 1024 login banned, 1 success;
					// any other value gets a generic message.
					switch (userinfo.Code) {
					case 0:
						ViewInject.toast("用户不存在");
						break;
					case 2:
						ViewInject.toast("密码错误");
						break;
					case 1024:
						ViewInject.toast("用户被禁止登陆");
						break;
					case 1:
						// Example: Phone empty goes to BindPhoneActivity with LoginType 0; Phone
						// set with IsFirstLogin 1 goes to PerfectDataActivity; otherwise
						// MainActivity.
						if (StringUtils.isEmpty(userinfo.Phone)) {
							it.putExtra("LoginType", 0);
							it.setClass(LoginActivity.this,
									BindPhoneActivity.class);
						} else {
							// 已经绑定跳入本地应用
							if (userinfo.IsFirstLogin == 1) {
								it.setClass(LoginActivity.this,
										PerfectDataActivity.class);
							} else {
								it.setClass(LoginActivity.this,
										MainActivity.class);
							}
						}
						// The user id is written first, then the TableInfo map is cleared before a
						// new KJDB named after the UserId is created and placed in the singleton
						// for other screens.
						UserInfo.WriteUserInfo(LoginActivity.this,
								userinfo.UserId);
						TableInfo.ClearnMap();
						SingletonDB.getInstance().db = KJDB.create(
								getApplicationContext(), userinfo.UserId + "",
								false, 6, null);
						// 本地存储用户数据，以备其他地方要用
						userinfo.LoginType = 2;
						// The row is updated when one with this UserId exists and saved otherwise,
						// so repeated logins keep a single row per user.
						if (SingletonDB.getInstance().db.findAllByWhere(
								UserInfo.class, "UserId=" + userinfo.UserId)
								.size() > 0) {
							SingletonDB.getInstance().db.update(userinfo,
									"UserId=" + userinfo.UserId);
						} else {
							SingletonDB.getInstance().db.save(userinfo);
						}
						// Finishing removes the login screen, so Back from the next screen does
						// not return here.
						startActivity(it);
						finish();
						break;
					default:
						ViewInject.toast("用户无法登录");
						break;
					}
				}
			});

		}
	}

	/*
	 * QQ 登录
	 */
	void login_qq() {
		if (qq == null) {
			ViewInject.toast("无法获取qq信息");
		} else {
			MyDialog = createLoadingDialog(this, "");
			// showUser(null) asks ShareSDK for the current user's profile; the result arrives in
			// onComplete, onError or onCancel on this activity.
			qq.setPlatformActionListener(this);
			qq.SSOSetting(false);
			qq.showUser(null);
			MyDialog.setCancelable(false);
			MyDialog.show();
		}
	}

	/*
	 * 注冊
	 */
	void login_regist() {
		Intent it = new Intent();
		it.setClass(LoginActivity.this, RegistActivity.class);
		startActivity(it);
	}

	/**
	 * requestWindowFeature has to run before setContentView, so the window setup precedes
	 * inflating the layout.
	 */
	@Override
	public void setRootView() {
		// 手机竖屏展示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// When the activity is finishing, the dialog is left alone instead of being dismissed.
		if (this == null || isFinishing()) {

			return;
		}
		MyDialog.dismiss();
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		// The request goes ahead only for a valid authorization with a non-null user id; that id
		// becomes the openid, and the avatar comes from the figureurl_qq_2 entry of the reply map.
		if (platform.isAuthValid()) {
			String userId = platform.getDb().getUserId();
			String avatar = data.get("figureurl_qq_2").toString();
			String nikename = platform.getDb().getUserName();
			if (userId != null) {
				login(userId, avatar, nikename);
			}
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		// The error message is shown even when the activity is finishing; only the dismissal is
		// guarded.
		ViewInject.toast(error.getMessage());
		if (this == null || isFinishing()) {
			return;
		}
		MyDialog.dismiss();
	}

	/*
	 * 第三方登录
	 */
	void login(String openid, String avatar, String nikename) {
		// Third-party login allows a 30000 ms (30 s) timeout.
		HttpConfig config = new HttpConfig();
		config.TIMEOUT = 30000;
		kjh = new KJHttp(config);
		/*
		 * 参数设置
		 */
		HttpParams params = new HttpParams();
		params.put("thirdFlag", 1);
		params.put("openid", openid);
		Log.e("openid", openid + "");
		// Falls back to "1" when the Platform meta-data lookup throws NameNotFoundException;
		// parseInt then converts the value to the numeric type parameter.
		String platform = "1";  
		try {
			platform = Util.getMetaData(this, LoginActivity.this, "Platform");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		params.put("type", Integer.parseInt(platform)); // 频道类型
		params.put("nickname", nikename);
		params.put("avatar", avatar);
		// deviceId is the phone IMEI as returned by SystemTool.
		params.put("deviceId", SystemTool.getPhoneIMEI(LoginActivity.this));
		kjh.post(Thirdhttp, params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				if (LoginActivity.this != null && !isFinishing()) {
					MyDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					Intent it = new Intent();
					Gson gson = new Gson();
					Type type = new TypeToken<UserInfo>() {
					}.getType();
					UserInfo userinfo = (UserInfo) gson.fromJson(t, type);
					// Only Code 1 counts as success here; every other code closes the dialog and
					// shows one message.
					switch (userinfo.Code) {
					case 1:
						// 首次登录需完善资料
						if (userinfo.IsFirstLogin == 1) {
							userinfo.NickName = qq.getDb().getUserName();
							userinfo.Sex = qq.getDb().getUserGender();
							userinfo.Avatar = qq.getDb().getUserIcon();
							userinfo.City = qq.getDb().get("city");
							userinfo.Province = qq.getDb().get("province");
							it.setClass(LoginActivity.this,
									PerfectDataActivity.class);
						} else if (StringUtils.isEmpty(userinfo.Phone)) {
							// LoginType 1 and LoginFirst 0 tell BindPhoneActivity the user came
							// from QQ and is not on a first login.
							it.putExtra("LoginType", 1);
							it.putExtra("LoginFirst", 0);
							it.setClass(LoginActivity.this,
									BindPhoneActivity.class);
						} else {
							// 直接跳入本地应用
							it.setClass(LoginActivity.this, MainActivity.class);
						}
						UserInfo.WriteUserInfo(LoginActivity.this,
								userinfo.UserId);
						TableInfo.ClearnMap();
						// The database is created as on the account path except that the third
						// argument is true.
						SingletonDB.getInstance().db = KJDB.create(
								getApplicationContext(), userinfo.UserId + "",
								true, 6, null);
						// 本地存储用户数据，以备其他地方要用
						userinfo.LoginType = 1;// 第三方登录
						if (SingletonDB.getInstance().db.findAllByWhere(
								UserInfo.class, "UserId=" + userinfo.UserId)
								.size() > 0) {
							SingletonDB.getInstance().db.update(userinfo,
									"UserId=" + userinfo.UserId);
						} else {
							SingletonDB.getInstance().db.save(userinfo);
						}
						// The dialog stays up until the database write finishes, whereas the
						// account path closes it on arrival of the reply.
						if (LoginActivity.this != null
								&& !isFinishing()) {
							MyDialog.dismiss();
						}
						startActivity(it);
						finish();
						break;
					default:
						if (LoginActivity.this != null
								&& !isFinishing()) {
							MyDialog.dismiss();
						}
						ViewInject.toast("用户信息出现问题,无法登入");
						break;
					}
				} catch (IllegalStateException e) {
					if (LoginActivity.this != null && !isFinishing()) {
						MyDialog.dismiss();
					}
					ViewInject.toast("登录出现问题，请重新点击登录按钮");
				}
			}
		});
	}

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	@SuppressLint("InflateParams")
	public static Dialog createLoadingDialog(Context context, String msg) {

		// Inflates the loading layout, starts the loading animation on its image, sets the tip
		// text, and wraps the dialog_view layout in a waitDialog-styled Dialog sized to its
		// content; both callers pass an empty message.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.waitDialog);// 创建自定义样式dialog

		// Back cannot cancel the dialog, so it closes only when code cancels or dismisses it.
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
		return loadingDialog;

	}
}
