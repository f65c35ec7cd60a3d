/*
 * Shows the About screen: a version label, plus entries for checking for updates, sending
 * feedback, rating the app, reading the terms of service and going back. initData builds the label
 * from the installed package's version name, a fixed build prefix and the "Platform" manifest
 * meta-data value. initWidget registers this activity as the click listener for every entry, and
 * widgetClick routes each tap by view id. The feedback entry opens a chat using the first locally
 * stored CoachChatInfo row.
 */
package com.brirara.koudaifudao.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.TermOfServiceActivity;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.appupdate.AppUpdate;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.utils.Util;

import org.kymjs.kjframe.ui.BindView;

/**
 *关于页面
 */
public class AboutActivity extends BaseActivity{
	@BindView(id = R.id.tv_version)
	TextView tvVersion;

	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;

	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView back;

	@BindView(id = R.id.rl_check_update, click = true)
	RelativeLayout rlCheckUpdate;

	@BindView(id = R.id.rl_suggest, click = true)
	RelativeLayout rlSuggest;

	@BindView(id = R.id.rl_evaluate, click = true)
	RelativeLayout rlEvaluate;

	@BindView(id = R.id.rl_term_service, click = true)
	RelativeLayout rlTermService;

	private AppUpdate appupdate;
	private static String VERSION ;
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_about);
	}
	@Override
	public void initData() {
		super.initData();
		tvTitle.setText("关于");
		// Defaults to "1" so the build string still gets a suffix when the meta-data lookup throws
		// NameNotFoundException.
		String Platform = "1";
		try {
			Platform = Util.getMetaData(this, this, "Platform");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// For example, a Platform value of "3" gives VERSION "170706013". VERSION is static, so it
		// is shared by all instances and rewritten each time initData runs.
		VERSION = "17070601" + Platform;
		// getVersion returns "" if the package lookup fails, in which case the label shows no
		// version name before " Build ".
		String Version = "当前版本"+getVersion() + " Build " + VERSION;
		tvVersion.setText(Version);
		tvVersion.setTextColor(Color.rgb(206, 206, 206));
		tvVersion.setTextSize(14);
	}
	@Override
	public void initWidget() {
		super.initWidget();
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);
		rlSuggest.setOnClickListener(this);
		rlCheckUpdate.setOnClickListener(this);
		rlEvaluate.setOnClickListener(this);
		rlTermService.setOnClickListener(this);
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch(v.getId()){
		case R.id.rl_suggest:
			suggest();
			break;
		case R.id.rl_check_update:
			checkUpdate();
			break;
		case R.id.rl_evaluate:
			// Relies on an installed app that handles market: URIs to open this package's store
			// page. NEW_TASK starts that page in its own task.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.rl_term_service:
			Intent termOfServiceIntent = new Intent(this,
					TermOfServiceActivity.class);
			startActivity(termOfServiceIntent);
			break;
		case R.id.titlebar_img_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Creates a fresh AppUpdate on each tap and passes the "userSetting" tag with the current
	 * version name.
	 */
	private void checkUpdate() {
		String version = getVersion();
		appupdate = new AppUpdate(this);
		appupdate.checkAppUpdate(this, "userSetting", version);
	}

	/**
	 * Opens the feedback chat with flags=3. The chat id and name are sent as separate extras, and
	 * the whole CoachChatInfo object is sent as a serializable bundle entry.
	 */
	private void suggest() {
		SingletonDB singletonDB = SingletonDB.getInstance();
		// get(0) requires at least one stored CoachChatInfo row; with an empty table the call
		// throws.
		CoachChatInfo info = singletonDB.db.findAll(CoachChatInfo.class).get(0);
		Intent intent = new Intent();
		intent.setClass(this, ChatMessageActivity.class);
		intent.putExtra("flags", 3);
		intent.putExtra("ChatId", info.ChatId);
		intent.putExtra("ChatName", info.ChatName);
		Bundle bundle = new Bundle();
		bundle.putSerializable("CoachChatInfo", info);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(intent);
	}

	/**
	 * Reads versionName from PackageManager for this package, returning "" on any exception. Both
	 * the version label and the update check use it.
	 */
	public String getVersion() {
		String versionName = "";
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0); // getPackageName()是你当前类的包名，0代表是获取版本信息
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
