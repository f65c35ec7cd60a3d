/*
 * Receives the server reply after a home page background upload, stores the returned url on the
 * activity's user info, then shows the local image at path and hides the add-background hint.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.brirara.koudaifudao.HomePageActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页背景图上传后：显示新背景并记下地址
 */
public class BackgroundUploadCallback extends UserInfoListener {
	HomePageActivity activity;
	String path;

	public BackgroundUploadCallback(HomePageActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void finish(String result) {
		try {
			// A reply that isn't JSON or has no url string lands in the catch, so the old
			// background and hint stay as they were.
			activity.userInfo.BackgroundImg = new JSONObject(result).getString("url");
		} catch (JSONException e) {
			Toast.makeText(activity, "背景上传失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ImageLoader.getInstance().display(path, activity.backgroundImage);
		activity.addBackgroundText.setVisibility(View.GONE);
	}
}
