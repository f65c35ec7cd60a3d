/*
 * One listener for three screens; each constructor sets only its own field, and onClick checks
 * test, then circle, then activity. For TestActivity it shows a two-choice menu whose choices
 * start an activity with request code 500. For FriendsCircleActivitys it opens the share screen
 * directly. For ShareChatActivity it posts the share text with type and object id, then closes the
 * screen on success.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.PublishCourseWareActivity;
import com.brirara.koudaifudao.ShareChatActivity;

import chat.activity.FriendsCircleActivitys;
import chat.activity.TestActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享页：带评论把课件（type 2）或辅导（type 3）发到朋友圈
 */
public class ShareClickListener implements View.OnClickListener {
	ShareChatActivity activity;
	FriendsCircleActivitys circle;
	TestActivity test;

	public ShareClickListener(ShareChatActivity activity) {
		this.activity = activity;
	}

	/** 旧版朋友圈的“分享”：打开发表动态页 */
	public ShareClickListener(FriendsCircleActivitys circle) {
		this.circle = circle;
	}

	/** 旧版朋友圈的“分享”：选分享板书或发文字照片，发完回来刷新 */
	public ShareClickListener(TestActivity test) {
		this.test = test;
	}

	@Override
	public void onClick(View v) {
		if (test != null) {
			new AlertDialog.Builder(test).setItems(test.shareMenuItems, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both choices use code 500, so the caller's result handler cannot tell them
					// apart by request code.
					if (which == 0) {
						Intent intent = new Intent(test, PublishCourseWareActivity.class);
						intent.putExtra("currentUser", test.userInfo);
						test.startActivityForResult(intent, 500);
					} else if (which == 1) {
						Intent intent = new Intent();
						intent.setClassName(test, "chat.activity.ShareActivity");
						intent.putExtra("userID", test.userInfo.Userid);
						test.startActivityForResult(intent, 500);
					} else {
						dialog.dismiss();
					}
				}
			}).show();
			return;
		}
		if (circle != null) {
			Intent intent = new Intent();
			intent.setClassName(circle, "chat.activity.ShareActivity");
			// With no current user, the user id sent is 0.
			intent.putExtra("userID", circle.currentUser == null ? 0 : circle.currentUser.Userid);
			circle.startActivity(intent);
			return;
		}
		// Without a logged-in user nothing is sent.
		if (activity.user == null) {
			return;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("userid", activity.user.Userid);
			param.put("Info", activity.shareEdit.getText().toString());
			param.put("type", activity.type);
			// Type 2 shares a courseware and uses its id; every other type uses the room id.
			if (activity.type == 2) {
				param.put("objId", activity.courseware.CoursewareId);
			} else {
				param.put("objId", activity.roomId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The clicked view goes to MyAsync along with the progress text and the code 21.
		MyAsync async = new MyAsync(activity, true, Config.HttpUrl + "/FriendCircle/FriendCircle_Add", param, v, "发送中...", 21);
		async.setUserInfoListener(new UserInfoListener() {

			@Override
			public void finish(int state) {
				// Success is state 1; on any other state the screen stays open so the user can try
				// again.
				if (state == 1) {
					Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
					activity.finish();
				} else {
					Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		async.startRequest();
	}
}
