/*
 * Handles the reply to a friend-circle background upload: a null entity or any status other than 1
 * shows a failure toast and stops, otherwise the title background is redrawn from the cropped file
 * on disk.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.widget.Toast;

import chat.activity.FriendsCircleActivitys;

import com.brirara.koudaifudao.bean.FriendCircleAddEntity;

/**
 * 朋友圈：背景图上传的应答，成功后显示裁好的新背景
 */
public class UploadCallback implements FriendCircleAddListener {
	FriendsCircleActivitys activity;

	public UploadCallback(FriendsCircleActivitys activity) {
		this.activity = activity;
	}

	@Override
	public void onFriendCircleAdded(FriendCircleAddEntity entity) {
		if (entity == null || entity.getStatus() != 1) {
			Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The image is read from the fixed file 123.jpg under the PathHelper base path; if it
		// can't be decoded BitmapFactory returns null and the view is cleared.
		FriendsCircleActivitys.getTitleBg(activity).setImageBitmap(
				BitmapFactory.decodeFile(PathHelper.getInstance().getBasePath() + "123.jpg"));
	}
}
