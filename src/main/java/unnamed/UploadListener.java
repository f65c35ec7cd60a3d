/*
 * Handles the upload reply in the older friend circle: takes the new image url from the JSON,
 * stores it on the activity's userInfo and in the local user table, posts it to the server's
 * SetBackgroundImg endpoint, then shows it in the title background and hides the add-background
 * hint.
 */
package unnamed;

import android.view.View;

import chat.activity.TestActivity;

import com.brirara.NetWork.MyAsync;
import com.nostra13.universalimageloader.core.ImageLoader;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版朋友圈：背景图上传完，记到本地用户、告诉服务器并显示
 */
public class UploadListener extends UserInfoListener {
	TestActivity activity;

	public UploadListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finish(String json) {
		JSONObject params = new JSONObject();
		try {
			// A reply without a "url" key throws here, and the method returns before any save,
			// request or display.
			activity.userInfo.BackgroundImg = new JSONObject(json).getString("url");
			params.put("userId", activity.userInfo.Userid);
			params.put("Img", activity.userInfo.BackgroundImg);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// A failed database save is only logged; the server request and the display still go
		// ahead.
		try {
			MyAppLication.userDao.update(activity.userInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		new MyAsync(activity, false, "http://api.appserver.example/Account/SetBackgroundImg", params, null, "", 0)
				.startRequest();
		ImageLoader.getInstance().displayImage(activity.userInfo.BackgroundImg,
				TestActivity.getTitleBgView(activity), activity.displayOptions);
		TestActivity.getAddBackText(activity).setVisibility(View.GONE);
	}
}
