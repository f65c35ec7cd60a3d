/*
 * After an avatar upload returns JSON, reads its "url", shows the local file at once and stores
 * the url as the image's tag, then sends a "photo" profile update. On success the url is applied
 * to the current user and saved locally; on failure a toast is shown.
 */
package unnamed;

import android.widget.Toast;

import User.UserInfo;

import com.brirara.koudaifudao.UserEditActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头像上传后的地址：改资料（photo）并显示新头像
 */
public class AvatarUploadCallback extends UserInfoListener {
	UserEditActivity activity;
	String path;

	public AvatarUploadCallback(UserEditActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void finish(String result) {
		final String url;
		try {
			url = new JSONObject(result).getString("url");
		} catch (JSONException e) {
			Toast.makeText(activity, "头像上传失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ImageLoader.getInstance().displayImage("file://" + path, activity.headImage);
		activity.headImage.setTag(url);
		new ProfileUpdate(activity, UserEditActivity.currentUser) {

			@Override
			protected void apply(UserInfo user) {
				user.Avatar = url;
			}

			@Override
			public void finish(int state) {
				if (state == 1) {
					// Applied only after the server accepts the update, so a failed update leaves
					// the stored user unchanged.
					apply(user);
					try {
						MyAppLication.userDao.update(user);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(activity, "头像修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.send("photo", url);
	}
}
