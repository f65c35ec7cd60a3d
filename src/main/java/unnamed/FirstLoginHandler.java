/*
 * Decides the launch screen's next step when a NEXT message arrives. It waits while the stored
 * prompt count is below launchCount, then opens the exhibition screen with request code 300 or
 * registers the connection receiver.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brirara.koudaifudao.ExhibitionActivity;
import com.brirara.koudaifudao.FirstLoginActivity;

/**
 * 启动页：评价对话框未作答时等待；首次启动先看展示页（请求 300），否则检查账号状态
 */
public class FirstLoginHandler extends Handler {
	public static final int NEXT = 1;
	FirstLoginActivity activity;

	public FirstLoginHandler(FirstLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes and a finishing activity are ignored, so a late message cannot start
		// screens from a closing activity.
		if (msg.what != NEXT || activity.isFinishing()) {
			return;
		}
		if (activity.getSharedPreferences("prompt", Context.MODE_PRIVATE).getInt("number", 0) < activity.launchCount) {
			return;
		}
		// The flag defaults to true, so with no stored value the exhibition screen is shown.
		if (activity.preferences.getBoolean("Exhibition", true)) {
			activity.startActivityForResult(new Intent(activity, ExhibitionActivity.class), 300);
		} else {
			activity.registerConnectionReceiver();
		}
	}
}
