/*
 * Shares a text invitation through a ShareSDK platform and reports the outcome as a toast. invite
 * builds the share, and its platform callbacks post code 1, 2 or 3 to the activity's handler
 * field. This Handler turns those codes into a sent, failed or cancelled message on the looper of
 * the thread that created it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.brirara.koudaifudao.AddFriendActivity;

import java.util.HashMap;

/**
 * 添加好友：邀请分享的结果（1 成功，2 失败，3 取消）
 */
public class AddFriendHandler extends Handler {
	AddFriendActivity activity;

	public AddFriendHandler(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other code is ignored.
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, "邀请已发送", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(activity, "已取消分享", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	static void invite(final AddFriendActivity activity, String platformName, String noClient) {
		Platform platform = ShareSDK.getPlatform(activity, platformName);
		// If the platform's client app is not installed, only the caller's message is shown and
		// nothing is shared.
		if (!platform.isClientValid()) {
			Toast.makeText(activity, noClient, Toast.LENGTH_SHORT).show();
			return;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_TEXT);
		// A missing user gives an empty nickname instead of the text "null".
		String name = activity.user == null ? "" : activity.user.NickName;
		sp.setText("我装了个叫'口袋辅导'的软件,用来做辅导很棒,你也下载来一起玩吧 记得加我好友哦(我的昵称是)" + name);
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				activity.handler.sendEmptyMessage(1);
			}

			@Override
			public void onError(Platform p, int action, Throwable t) {
				activity.handler.sendEmptyMessage(2);
			}

			@Override
			public void onCancel(Platform p, int action) {
				activity.handler.sendEmptyMessage(3);
			}
		});
		// The listener is attached before share is called, so no result is missed.
		platform.share(sp);
	}
}
