/*
 * Handles the invite result on the invite page: state 1 fetches the group info again, and any
 * other state shows an invite-failed toast.
 */
package unnamed;

import android.widget.Toast;

import com.brirara.koudaifudao.GroupChatAddActivity;

/**
 * 邀请页：邀请成功后取新的群资料（ChatInfoCallback 通知成员），失败提示
 */
public class InvitationCallback extends UserInfoListener {
	GroupChatAddActivity activity;

	public InvitationCallback(GroupChatAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finish(int state) {
		if (state == 1) {
			activity.requestChatInfo();
		} else {
			Toast.makeText(activity, "邀请失败", Toast.LENGTH_SHORT).show();
		}
	}
}
