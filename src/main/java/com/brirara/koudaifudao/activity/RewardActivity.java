/*
 * Shows the user's presented-diamond balance and offers two reward actions: binding a phone and
 * inviting friends. initWidget posts to /deal/account, shows the presented amount and stores four
 * account amounts in the mymoney preferences. The invite dialog shows a code built from the user
 * id and can share a link through QQ or WeChat or open TelPhoneActivity instead. Each shared link
 * ends in a token made of a platform prefix digit, the padded user id and a timestamp, and it is
 * passed to AddNewFriendActivity.SendAddInviteLink before the share starts. The menu text opens
 * MyAccountDetailActivity, and the phone row opens BindPhoneActivity1 only when no phone is
 * stored.
 */
package com.brirara.koudaifudao.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.MyAccountData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.HashMap;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class RewardActivity extends BaseActivity
{
	/**
	 * Built once in setRootView and reused each time the invite dialog is opened.
	 */
	AlertDialog alertDialog;
	private ProgressDialog progressDialog;
	UserInfo userinfo;
	private KJHttp kjh;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(id = R.id.balance)
	TextView balance;
	@BindView(id = R.id.titlebar_img_menu_text, click = true)
	TextView titlebar_img_menu_text;
	@BindView(id = R.id.rew_join_friend, click = true)
	RelativeLayout rew_join_friend;
	@BindView(id = R.id.rew_bing_phone, click = true)
	RelativeLayout rew_bing_phone;

	@Override
	public void setRootView()
	{
		super.setRootView();
		setContentView(R.layout.reward);
		alertDialog = new AlertDialog.Builder(this).create();
	}

	@Override
	public void initData()
	{
		// Must hold the first local UserInfo row before requestMyAccount runs from initWidget,
		// since the request reads its id.
		userinfo = SingletonDB.getInstance().db.findAll(UserInfo.class).get(0);
		super.initData();
	}

	@Override
	public void initWidget()
	{
		super.initWidget();
		titlebar_text_title.setText("奖励钻石");
		titlebar_img_menu_text.setText("明细");
		titlebar_img_menu_text.setVisibility(View.VISIBLE);
		titlebar_img_menu_text.setOnClickListener(this);
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		requestMyAccount();
	}

	@Override
	public void widgetClick(View v)
	{
		super.widgetClick(v);
		switch (v.getId())
		{
			case R.id.titlebar_img_back:
				finish();
				break;
			case R.id.titlebar_img_menu_text:
				Intent intent = new Intent(this, MyAccountDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.rew_bing_phone:
				JustBingPhoen();
				break;
			case R.id.rew_join_friend:
				JoinFriend();
				break;

			default:
				break;
		}

	}

	void JustBingPhoen()
	{
		// A non-empty stored phone blocks binding again; only an empty phone opens
		// BindPhoneActivity1, after which this screen finishes.
		if (!StringUtils.isEmpty(userinfo.Phone))
		{
			ViewInject.toast("您已绑定手机号，无法多次绑定");
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(RewardActivity.this, BindPhoneActivity1.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	void JoinFriend()
	{
		// '5' is a char, but adding it to the formatted String gives a String; the id is
		// zero-padded to nine digits, so UserId 42 gives "5000000042".
		final String yaoqing = '5' + String.format("%1$09d", userinfo.UserId);
		// After show(), the dialog's window content is replaced with reward_join, and every view
		// below is looked up in that window.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.reward_join);
		window.setAttributes(lp);
		ImageView rew_close = (ImageView) window.findViewById(R.id.rew_close);
		rew_close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();
			}
		});
		final TextView yaoqingtext = (TextView) window.findViewById(R.id.yaoqing);
		yaoqingtext.setText(yaoqing);
		RelativeLayout weixin_rew = (RelativeLayout) window.findViewById(R.id.weixin_rew);
		RelativeLayout phone_rew = (RelativeLayout) window.findViewById(R.id.phone_rew);
		RelativeLayout qq_rew = (RelativeLayout) window.findViewById(R.id.qq_rew);
		TextView tishi = (TextView) window.findViewById(R.id.tishi);
		// Tapping either the hint text or the code itself copies the displayed code to the
		// clipboard.
		tishi.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(yaoqingtext.getText());
				ViewInject.toast("复制成功");
			}
		});
		yaoqingtext.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(yaoqingtext.getText());
				ViewInject.toast("复制成功");
			}
		});
		// Each share option runs its action and then closes the dialog, whether or not the share
		// actually goes ahead.
		weixin_rew.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OnWchatClick();
				alertDialog.dismiss();
			}
		});
		phone_rew.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OnTelPhoneClick();
				alertDialog.dismiss();
			}
		});
		qq_rew.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OnQQClick();
				alertDialog.dismiss();
			}
		});
	}

	void OnTelPhoneClick()
	{
		Intent intent = new Intent();
		intent.setClass(RewardActivity.this, TelPhoneActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	void OnQQClick()
	{
		// Sharing happens only when ShareSDK reports a valid QQ client; otherwise a toast says it
		// is not installed.
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		if (!qq.isClientValid())
		{
			ViewInject.toast("您未安装QQ客户端");
		}
		else
		{
			ShareParams sp = new ShareParams();
			StringBuffer sb = new StringBuffer();
			sp.setShareType(Platform.SHARE_TEXT);

			sb.append(Config.ShareHttpUrl);
			// The token is the prefix '1', the nine-digit padded id and the current time in
			// milliseconds, so UserId 42 gives "1000000042" followed by the time digits; the
			// timestamp makes each shared link differ.
			String yanzheng = '1' + String.format("%1$09d", userinfo.UserId) + System.currentTimeMillis();
			sb.append(yanzheng);

			sp.setText("我装了个叫'口袋辅导'的软件,用来做辅导很棒,你也下载来一起玩吧" + sb.toString() + " 记得加我好友哦(我的ID是)" + userinfo.NickName);
			sp.setTitleUrl(sb.toString());
			// The full link and the bare token are passed with the AddInviteLink endpoint and the
			// user id before the share itself is started.
			AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl + "/Account/AddInviteLink", sb.toString(), yanzheng, userinfo.UserId);

			// Error, completion and cancel are all ignored, so the user gets no report of how the
			// share ended.
			qq.setPlatformActionListener(new PlatformActionListener()
			{

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2)
				{
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2)
				{
				}

				@Override
				public void onCancel(Platform arg0, int arg1)
				{
				}

			});
			qq.share(sp);

		}

	}

	void OnWchatClick()
	{
		Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
		if (!weixin.isClientValid())
		{
			ViewInject.toast("您未安装微信客户端");
		}
		else
		{
			ShareParams sp = new ShareParams();
			StringBuffer sb = new StringBuffer();
			sp.setShareType(Platform.SHARE_TEXT);

			sb.append(Config.ShareHttpUrl);
			// Uses the same token layout as OnQQClick but with the prefix '2', so WeChat and QQ
			// tokens differ in their first digit.
			String yanzheng = '2' + String.format("%1$09d", userinfo.UserId) + System.currentTimeMillis();
			sb.append(yanzheng);

			sp.setText("我装了个叫'口袋辅导'的软件,用来做辅导很棒,你也下载来一起玩吧" + sb.toString() + " 记得加我好友哦(我的ID是)" + userinfo.NickName);

			sp.setShareType(Platform.SHARE_TEXT);
			AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl + "/Account/AddInviteLink", sb.toString(), yanzheng, userinfo.UserId);
			weixin.setPlatformActionListener(new PlatformActionListener()
			{

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2)
				{
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2)
				{
				}

				@Override
				public void onCancel(Platform arg0, int arg1)
				{
				}

			});
			weixin.share(sp);

		}
	}

	private void requestMyAccount()
	{
		// Clears the KJHttp cache before posting, so the balance comes from a fresh request.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", userinfo.getUserId());
		kjh.post(Config.HttpUrl + "/deal/account", params, new HttpCallBack()
		{
			@Override
			public void onPreStart()
			{
				super.onPreStart();
				progressDialog = ProgressDialogUtils.getProgressDialog(RewardActivity.this, getResources().getString(R.string.loading_data));
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t)
			{
				// Dismissed before parsing, so the dialog closes even if the reply fails to parse.
				progressDialog.dismiss();
				Gson gson = new Gson();
				// This empty instance is replaced right away by the parsed one.
				MyAccountData myAccountData = new MyAccountData();
				myAccountData = gson.fromJson(t, MyAccountData.class);
				// Only the presented amount is displayed; all four amounts are stored as strings,
				// and commit writes them synchronously.
				balance.setText(String.valueOf(myAccountData.getPresented()));
				SharedPreferences settings = getSharedPreferences("mymoney", MODE_PRIVATE);
				SharedPreferences.Editor localEditor = settings.edit();
				localEditor.putString("money", String.valueOf(myAccountData.getTopup()));
				localEditor.putString("present_money", String.valueOf(myAccountData.getPresented()));
				localEditor.putString("qcounpon_money", String.valueOf(myAccountData.getQcoupon()));
				localEditor.putString("ccounpon_money", String.valueOf(myAccountData.getCcoupon()));
				localEditor.commit();
			}

			@Override
			public void onFailure(int errorNo, String strMsg)
			{
				// On failure, the library's error message is shown as a toast before the dialog
				// closes.
				ViewInject.toast(strMsg.toString());
				progressDialog.dismiss();
			}
		});
	}
}
