/*
 * Sends a friend request through the static apply method and reports the returned state as a
 * toast. The callback object only keeps the context for that toast. States 1, 2 and 0 each get
 * their own message, and any other value gets a failure message.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;
import com.brirara.clrle.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请加好友的应答：status 1 已成为好友，2 已发送申请，0 已是好友
 */
public class FriendApplyCallback extends UserInfoListener {
	Context context;

	public FriendApplyCallback(Context context) {
		this.context = context;
	}

	public static void apply(Context context, int userId, int friendUserId) {
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userId);
			param.put("friendUserId", friendUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(context, false, Config.HttpUrl + "/friends/ApplyFriend151", param, null, "", 15);
		// A fresh callback is made for each request, so every toast uses the context passed to
		// that call.
		async.setUserInfoListener(new FriendApplyCallback(context));
		async.startRequest();
	}

	@Override
	public void finish(int state) {
		String msg;
		switch (state) {
		case 1:
			msg = "你们已经成为好友";
			break;
		case 2:
			msg = "好友申请已发送";
			break;
		case 0:
			msg = "你们已经是好友了";
			break;
		// Any state outside 0, 1 and 2, such as -1, ends here.
		default:
			msg = "申请失败";
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
