/*
 * Starts a new QQ authorization on click and stores the platform on the activity. Each callback
 * only sends an empty message to the activity's handler, so the results are handled on that
 * handler's thread.
 */
package unnamed;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.brirara.koudaifudao.LoginActivity;

import java.util.HashMap;

/**
 * 登录页：QQ 授权，结果交给 LoginHandler（1 成功，2 失败，3 取消）
 */
public class QQLoginListener implements View.OnClickListener {
	LoginActivity activity;

	public QQLoginListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// loginFlag stops a second tap from starting a parallel authorization.
		if (activity.loginFlag) {
			return;
		}
		activity.loginFlag = true;
		activity.platform = ShareSDK.getPlatform(activity, QQ.NAME);
		activity.platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				activity.handler.sendEmptyMessage(1);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				activity.handler.sendEmptyMessage(2);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				activity.handler.sendEmptyMessage(3);
			}
		});
		// Removing the stored account first makes the user authorize again instead of reusing an
		// earlier one.
		activity.platform.removeAccount();
		activity.platform.showUser(null);
	}
}
