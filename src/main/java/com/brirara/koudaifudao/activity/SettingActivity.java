/*
 * Settings menu that opens the change-password, greeting and about screens, and logs the user out.
 * Logging out resets two login markers in the "first" preference file, calls
 * PushManage.SendUnApply with the inherited UserId, and restarts at LoginActivity in a fresh task.
 */
package com.brirara.koudaifudao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.PushManage;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 设置: 修改密码、打招呼、关于、退出登录
 */
public class SettingActivity extends BaseActivity {
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView back;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.rl_change_pwd, click = true)
	RelativeLayout rlChangePwd;
	@BindView(id = R.id.rl_greet, click = true)
	RelativeLayout rlGreet;
	@BindView(id = R.id.rl_about, click = true)
	RelativeLayout rlAbout;
	@BindView(id = R.id.rl_exit, click = true)
	RelativeLayout rlExit;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.aty_setting);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText(R.string.setting_title);
		back.setImageResource(R.drawable.back_selector);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Each row except exit only opens another screen; exit is the one that changes stored
		// state.
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.rl_change_pwd:
			startActivity(new Intent(this, ChangePwdActivity.class));
			break;
		case R.id.rl_greet:
			startActivity(new Intent(this, GreetActivity.class));
			break;
		case R.id.rl_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.rl_exit:
			exit();
			break;
		}
	}

	/**
	 * 退出登录: 清除登录标记, 注销推送, 回到登录页
	 */
	void exit() {
		PreferenceHelper.write(this, "first", "user", 0);
		PreferenceHelper.write(this, "first", "login_time", "0");
		PushManage.SendUnApply(UserId);
		Intent it = new Intent(this, LoginActivity.class);
		// NEW_TASK with CLEAR_TASK discards every activity in the current task, so Back from the
		// login screen cannot return to a logged-in screen.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(it);
		finish();
	}
}
