package unnamed;

import android.view.View;
import android.widget.Toast;

import com.brirara.koudaifudao.GroupChatAddActivity;

/**
 * 邀请页确定：群要验证且自己不是群主时请群主拉人，否则直接邀请
 */
public class OkClickListener implements View.OnClickListener {
	GroupChatAddActivity activity;

	public OkClickListener(GroupChatAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (GroupChatAddActivity.getSelectedUsers().isEmpty()) {
			Toast.makeText(activity, "请选择好友", Toast.LENGTH_SHORT).show();
			return;
		}
		if (activity.currentChat.JoinVerify == 1 && activity.members.get(activity.myIndex).MemberRole != 2) {
			activity.sendSelectedMessages();
		} else {
			activity.inviteMembers();
		}
	}
}
