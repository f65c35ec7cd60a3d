package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import User.ChatInfo;

import com.brirara.koudaifudao.GroupChatActivitySettings;

/**
 * 群设置的成员格子：添加进邀请页，删除切换删除状态；删除状态下点成员请出本群，否则看资料
 */
public class MemberItemClickListener implements AdapterView.OnItemClickListener {
	GroupChatActivitySettings activity;

	public MemberItemClickListener(GroupChatActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatInfo.Member member = (ChatInfo.Member) activity.memberAdapter.getItem(position);
		int userId = member.UserInfo.Userid;
		activity.selectedPosition = position;
		if (userId == -100) {
			// 邀请页按类名启动
			Intent intent = new Intent().setClassName(activity, "com.brirara.koudaifudao.GroupChatAddActivity");
			intent.putExtra("scatch", GroupChatActivitySettings.getSettingsType(activity));
			intent.putExtra("ChatID", GroupChatActivitySettings.getChatId());
			intent.putExtra("myIndex", activity.selfIndex);
			activity.startActivity(intent);
		} else if (userId == -200) {
			activity.memberAdapter.deleteMode = !activity.memberAdapter.deleteMode;
			activity.memberAdapter.notifyDataSetChanged();
		} else if (activity.memberAdapter.deleteMode) {
			if (userId == activity.currentUser.Userid) {
				return;
			}
			activity.targetMember = member;
			ExitChatClickListener.removeMember(activity, userId, 3);
		} else {
			UserViews.openDetails(activity, member.UserInfo);
		}
	}
}
