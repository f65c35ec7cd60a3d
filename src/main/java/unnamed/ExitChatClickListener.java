/*
 * Sends a request that removes one member from the current group chat and, only when the state is
 * 1, stores the given role on the activity and asks it to reload the group info. Any other state
 * only shows a failure toast. The click handler uses it for leaving, passing the signed-in user's
 * own id.
 */
package unnamed;

import android.view.View;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.GroupChatActivitySettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群设置：退出本群；成功后取新的群资料通知其余成员（ChatInfoCallback）
 */
public class ExitChatClickListener implements View.OnClickListener {
	GroupChatActivitySettings activity;

	public ExitChatClickListener(GroupChatActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Leaving is the same request as removing a member, with the caller's own id as
		// memberUserId.
		removeMember(activity, activity.currentUser.Userid, 2);
	}

	/**
	 * 把 memberUserId 移出本群；userRole 2 为自己退出，3 为群主请出 targetMember
	 */
	static void removeMember(final GroupChatActivitySettings activity, int memberUserId, final int userRole) {
		JSONObject object = new JSONObject();
		try {
			// userId is always the caller and memberUserId is who gets removed; when leaving, both
			// carry the same id.
			object.put("userId", activity.currentUser.Userid);
			object.put("chatId", activity.chatInfo.ChatId);
			object.put("memberUserId", memberUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(activity, true, "http://api.chatapp.example/chat/exit", object, null,
				"请稍候", 21);
		async.setUserInfoListener(new UserInfoListener() {
			@Override
			public void finish(int state) {
				if (state != 1) {
					activity.showToast("操作失败");
					return;
				}
				// The role is changed only after success, so a failed request leaves it untouched,
				// and it is set before the reload is requested.
				activity.userRole = userRole;
				activity.requestChatInfo();
			}
		});
		async.startRequest();
	}
}
