/*
 * Shows the logged-in user's top-up balance and gifted balance, fetched by posting the user id to
 * the account endpoint, and links to the detail screen, the recharge screen and a help dialog.
 * initWidget sets up the HTTP client and loads the stored user, registers a broadcast receiver,
 * then makes the first request. Each later broadcast whose "what" extra is 1 runs the same request
 * again. Each successful response updates both labels and saves both values as strings in the
 * "mymoney" preferences, and onDestroy unregisters the receiver.
 */
package com.brirara.koudaifudao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.MyAccountData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 我的帐户
 */
public class MyAccountActivity extends BaseActivity {

	protected static final String TAG = "MyCourseActivity";

	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.money)
	TextView money;
	@BindView(click = true, id = R.id.rechargeBtn)
	Button rechareBtn;
	@BindView(id = R.id.titlebar_img_menu_text)
	TextView titlebar_img_menu_text;
	@BindView(id = R.id.give_money)
	TextView give_money;
	@BindView(click = true, id = R.id.help_img)
	ImageView help_img;
	
	private KJHttp kjh;
	private ProgressDialog progressDialog;
	private UserInfo user;
	private KJDB db;

	/**
	 * Refreshes the balances on demand. Only the int extra "what" equal to 1 starts a new request,
	 * and any other value is ignored.
	 */
	private BroadcastReceiver moneyChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int what = intent.getExtras().getInt("what");
			switch (what) {
			case 1:
				requestMyAccount();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_my_account);

	}

	@Override
	public void initData() {
		super.initData();

	}
	

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("账户余额");
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);
		titlebar_img_menu_text.setVisibility(View.VISIBLE);
		titlebar_img_menu_text.setText("明细");
		titlebar_img_menu_text.setOnClickListener(this);
		rechareBtn.setOnClickListener(this);
		help_img.setOnClickListener(this);
		// kjh and user must be set before the receiver is registered and before requestMyAccount
		// runs, because that method uses both.
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		db = SingletonDB.getInstance().db;
		// Takes the first stored UserInfo row as the current user, so at least one row must exist.
		// This object is a snapshot held for the activity's lifetime.
		user = db.findAll(UserInfo.class).get(0);
		IntentFilter mintentFilter = new IntentFilter();
		mintentFilter.addAction("com.brirara.koudaifudao.money.change");
		// Stays registered until onDestroy, so a money-change broadcast refreshes the balances
		// even while another screen is in front.
		registerReceiver(moneyChangeReceiver, mintentFilter);
		requestMyAccount();
		
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.titlebar_img_menu_text:
			Intent intent = new Intent(MyAccountActivity.this,
					MyAccountDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.rechargeBtn:
			Intent mintent = new Intent(MyAccountActivity.this,
					RechargeActivity.class);
			startActivity(mintent);
			break;
		case R.id.help_img:
			// Both buttons share one MyDialogListener, which tells them apart by the button id.
			Dialog dialog = new AlertDialog.Builder(
					this)
					.setTitle("提示")
					.setMessage(
							"赠钻是用户在口袋辅导上免费获得,\n可以单独使用赠钻购买课程。\n\n\n"+
							"目前可以通过：手机注册、绑定手机，以及邀请好友注册获得\n")
					.setPositiveButton("绑定手机", new MyDialogListener())
					.setNegativeButton("取消", new MyDialogListener())
					.create();
			// Back and outside touches cannot close the dialog, so it closes only through one of
			// its two buttons.
			dialog.setCancelable(false);
			dialog.show();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(moneyChangeReceiver);
	}
	private void requestMyAccount() {
		// Clears the client's cache before each post, so a refresh is not answered from an earlier
		// stored response.
		kjh.cleanCache();
		final HttpParams params = new HttpParams();
		params.put("userId", user.getUserId());
		kjh.post(Config.HttpUrl + "/deal/account", params,
				new HttpCallBack() {
					@Override
					public void onPreStart() {
						super.onPreStart();
						// A second request can start while the first is still loading, for example
						// when a broadcast arrives. Closing the old dialog first keeps it from
						// being left on screen without a reference.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						progressDialog = ProgressDialogUtils.getProgressDialog(MyAccountActivity.this, getResources().getString(R.string.loading_data));
						progressDialog.show();
					}
					@Override
					public void onSuccess(String t) {
						progressDialog.dismiss();
						Gson gson = new Gson();
						MyAccountData myAccountData = new MyAccountData();
						myAccountData = gson.fromJson(t, MyAccountData.class);
						// The parsed values go to the screen and to preferences through
						// String.valueOf. A topup of 30, for example, shows as "30" and is stored
						// under "money".
						money.setText(String.valueOf(myAccountData.getTopup()));
						give_money.setText(String.valueOf(myAccountData.getPresented()));
						SharedPreferences settings = getSharedPreferences("mymoney", MODE_PRIVATE);
						SharedPreferences.Editor localEditor = settings.edit();
						localEditor.putString("money", String.valueOf(myAccountData.getTopup()));
						localEditor.putString("present_money", String.valueOf(myAccountData.getPresented()));
						// commit writes synchronously on the UI thread, so the saved balances are
						// on disk before this callback returns.
						localEditor.commit();
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						// Shows the failure message from the HTTP library as a toast, then closes
						// the loading dialog.
						ViewInject.toast(strMsg.toString());
						progressDialog.dismiss();
					}
				});
	}
	/*
	 * 帮助对话框的按钮响应监听器：绑定手机或取消
	 */
	private class MyDialogListener implements android.content.DialogInterface.OnClickListener, DialogInterface.OnKeyListener {
		public void onClick(DialogInterface dialog, int which) {
			if (which == Dialog.BUTTON_POSITIVE) {
				dialog.dismiss();
				// Reads the phone from the user snapshot taken in initWidget. When it is null or
				// empty, opens the bind-phone screen with LoginType 0 and closes this activity.
				// Otherwise it shows a toast saying the phone is already bound.
				if(StringUtils.isEmpty(user.Phone)){
					Intent it = new Intent();
					it.putExtra("LoginType", 0);
					it.setClass(MyAccountActivity.this,
							BindPhoneActivity1.class);
					startActivity(it);
					finish();
				}else {
					ViewInject.toast(MyAccountActivity.this, "您已绑定手机");
				}
            } else if (which == Dialog.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// 防止按一下后退，dialog响应两次事件
			return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
		}
		
	}
	protected void onResume() {
		super.onResume();
		
	}
}
