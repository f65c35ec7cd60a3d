/*
 * Shows a splash screen whose fade animation drives startup routing. When the animation ends, a
 * stored user id can trigger a server check of the account status; a blocked account gets a
 * dialog, and every other outcome goes to redirectTo. redirectTo either syncs the account named in
 * the "USERID" preferences into a per-user database and opens MainActivity, or reports the device
 * once for activation and then calls SkipActivity. SkipActivity picks the next screen from the
 * "firstinstall" and "user" flags and the first stored UserInfo. Each path ends by finishing this
 * activity, most of them after starting another one.
 */
package com.brirara.koudaifudao.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.ExhibitionActivity;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.database.utils.TableInfo;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

public class AppStart extends KJActivity {
	/**
	 * Root layout of the splash screen; the animation attached to it is what starts all routing.
	 */
	RelativeLayout appstart;

	@Override
	public void initWidget() {
		super.initWidget();
		appstart = (RelativeLayout) findViewById(R.id.appstart);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.alpha);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
			}
			@Override
			public void onAnimationRepeat(Animation anim) {
			}
			@Override
			public void onAnimationEnd(Animation anim) {
				// A positive "user" value in the "first" preferences marks an earlier sign-in; 0,
				// the default when the key is missing, skips the status check.
				int UserId=PreferenceHelper.readInt(AppStart.this, "first", "user", 0);
				if(UserId>0){
					upGetUserStatus(UserId);
				}
				else {
					redirectTo();
				}				
			}
		});
		appstart.setAnimation(animation);
	}

	/**
	 * 查询该用户是否被禁止
	 */
	void upGetUserStatus(int userid){
		HttpConfig config=new HttpConfig();
		// TIMEOUT is assigned through the class, so the 10 second value is shared rather than tied
		// to this config instance.
		HttpConfig.TIMEOUT=1000*10;
		KJHttp http=new KJHttp(config);
		http.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", userid);
		String url=Config.HttpUrl+"/Account/GetUserStatus";
		http.post(url, params,new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.e("upGetUserStatus", strMsg);
				// A network failure does not block startup; it continues as if the account were
				// allowed.
				redirectTo();
			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Gson gson=new Gson();
				Type maptype=new TypeToken<HashMap<String, Integer>>(){}.getType();
				// The reply is parsed as a string-to-integer map, and only "code" is read; for
				// example {"code":1024} opens the blocked-account dialog, while 1 or any other
				// value goes on to redirectTo.
				HashMap<String, Integer> map=gson.fromJson(result, maptype);
				int code=map.get("code");
				switch (code) {
				case 1024:
					dialog();
					break;
				case 1:
					redirectTo();
					break;
				default:
					redirectTo();
					break;
				}
			}
		});
	}
	private void redirectTo() { 
		// 获取用户是否登陆
		SharedPreferences userShared = getSharedPreferences("USERID", MODE_PRIVATE);
		// This "USERID" file is separate from the "user" key in "first"; a nonzero value means a
		// sign-in whose data still has to be synced.
		if (userShared.getInt("USERID", 0) != 0) {
			int UserId=userShared.getInt("USERID", 0);
			// 同步数据
			GetHttpFirendInfo(userShared,UserId);
		}
		else {
			// 未登陆
			HttpImei();
		}
	}
	/**
	 * 首次启动时上报设备标识进行激活
	 */
	void HttpImei(){
		// The flag is written only after a successful activation post, so a failed report is tried
		// again on the next launch.
		boolean isImei=PreferenceHelper.readBoolean(this, "first", "Imei", false);
		if (!isImei) {
			try {
//				获取手机的唯一标识
				HttpConfig config=new HttpConfig();
				HttpConfig.TIMEOUT=1000*10;
				KJHttp Imeihttp = new KJHttp(config);
				Imeihttp.cleanCache();
				HttpParams imeiparams = new HttpParams();
				// The device id is sent under the parameter name "idfa".
				imeiparams.put("idfa",SystemTool.getPhoneIMEI(this));
				String url=Config.HttpUrl+"/Sys/Active";
				Imeihttp.post(url, imeiparams,new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						Log.e("IMEI", "onFailure IMEI");
						SkipActivity();
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						PreferenceHelper.write(
								getApplicationContext(), "first", "Imei", true);
						Log.e("IMEI", "onSuccess IMEI");
						SkipActivity();
					}
				});
			} catch (NullPointerException e) {
				// If a NullPointerException is thrown while building or sending the request,
				// startup still moves on to the next screen.
				SkipActivity();
			}
		}
		else {
			SkipActivity();
		}
	}
	/**
	 * 跳转到页面
	 */
	void SkipActivity(){
		// 首次安装跳到展示页面
		int UserId=PreferenceHelper.readInt(this, "first", "user", 0);
		int Exhibition=PreferenceHelper.readInt(this, "first", "firstinstall", 0);
		Intent intent ;
		// A value of 0 or a missing value means first launch: show ExhibitionActivity and store 1
		// so later launches skip it.
		if (Exhibition <=0) {
			intent = new Intent(this,ExhibitionActivity.class);
			PreferenceHelper.write(this, "first", "firstinstall",1);
		}
		else {
			if (UserId>0) {
				// The first stored UserInfo decides the route; IsFirstLogin equal to 1 leads to
				// PerfectDataActivity, and anything else leads to MainActivity.
				List<UserInfo>list=SingletonDB.getInstance().db.findAll(UserInfo.class);
				UserInfo userinfo=list.get(0);
				if (userinfo.IsFirstLogin==1) {
					intent=new Intent(this, PerfectDataActivity.class);
				}
				else {
					intent = new Intent(this, MainActivity.class);
					// The "type" and "id" extras of the launching intent are passed to
					// MainActivity only when "id" is non-empty.
					if (!StringUtils.isEmpty(getIntent().getStringExtra("id"))) {
						intent.putExtra("type", getIntent().getStringExtra("type"));
						intent.putExtra("id", getIntent().getStringExtra("id"));
					}
				}
			}
			else {
				intent = new Intent(this,LoginActivity.class);
			}
		}
		startActivity(intent);
		// Finishing removes the splash from the back stack.
		finish();
	}
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_start);

	}

	/**
	 * 
	 *拉取自己的信息
	 */
	void GetHttpFirendInfo(final SharedPreferences usershare, int UserId) {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();// 清除缓存
		HttpParams params = new HttpParams();
		params.put("lookUserId",UserId);
		String url = Config.HttpUrl + "/Account/Info";
		kjh.post(url, params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("数据同步失败，请确认网络是否畅通");
				finish();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<UserInfo>() {
				}.getType();
				UserInfo user;
				user = gson.fromJson(t, type);
				// 保存当前用户ID到底层
				UserInfo.WriteUserInfo(AppStart.this, user.UserId);
				// The table map is cleared before SingletonDB switches to a database named by the
				// user id, e.g. user 42 opens database "42" at version 6 with an upgrade callback
				// that does nothing.
				TableInfo.ClearnMap();
				// 初始化数据库
				SingletonDB.getInstance().db=KJDB.create(getApplicationContext(),
						user.UserId + "",true,6,new KJDB.DbUpdateListener() {
					
					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				});
				// The saved row is the one SkipActivity later reads as the first UserInfo.
				SingletonDB.getInstance().db.save(user);
				PreferenceHelper.write(
								getApplicationContext(), "first", "firstinstall",1);
				SharedPreferences.Editor editor = usershare.edit();
				// Resetting USERID to 0 makes later launches take the activation path in
				// redirectTo, so this sync runs once per sign-in.
				editor.putInt("USERID", 0);
				editor.commit();
				Intent intent = new Intent(AppStart.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The Umeng session calls are paired with onResume so that time on this screen is tracked.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * 弹出对话框  
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您的账户由于违反服务协议已被禁止,如有异议请发送邮件联系客服");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 要跳转到，邮箱
						Intent intent = new Intent(Intent.ACTION_SENDTO);
						intent.setData(Uri.parse("mailto:service@support.example"));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Log.e("dialog", "no mail application");
						}
						AppStart.this.finish();
					}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancelling leads to the login screen instead.
						Intent intent = new Intent(AppStart.this,
								LoginActivity.class);
						startActivity(intent);
						AppStart.this.finish(); 
					}
				});
		builder.create().show();
	}
	
	
}
