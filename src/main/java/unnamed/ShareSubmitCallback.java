/*
 * Handles the server's answer to a new post. A null entity or a status other than 1 shows a
 * failure toast and leaves the screen open. Success unregisters the connection receiver, sets
 * RESULT_OK and finishes.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import chat.activity.ShareActivity;

import com.brirara.koudaifudao.bean.FriendCircleAddEntity;

/**
 * 分享页：发表结果，成功后清掉拍照的临时图片并关闭
 */
public class ShareSubmitCallback implements FriendCircleAddListener {
	ShareActivity activity;

	public ShareSubmitCallback(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFriendCircleAdded(FriendCircleAddEntity entity) {
		if (entity == null || entity.getStatus() != 1) {
			Toast.makeText(activity, "发表失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(activity, "发表成功", Toast.LENGTH_SHORT).show();
		activity.unregisterConnectionReceiver();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
