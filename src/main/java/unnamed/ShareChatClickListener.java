/*
 * Collects the nicknames of members whose Userid is above 0 into a comma-separated string, then
 * opens the share screen with type 3, the room id, those names, and the owner's avatar and name.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import User.ChatInfo;

import com.brirara.koudaifudao.GroupChatActivitySettings;
import com.brirara.koudaifudao.ShareChatActivity;

/**
 * 群设置：把本群分享给好友
 */
public class ShareChatClickListener implements View.OnClickListener {
	GroupChatActivitySettings activity;

	public ShareChatClickListener(GroupChatActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String names = "";
		for (ChatInfo.Member member : activity.chatInfo.Members) {
			if (member.UserInfo.Userid > 0) {
				// A comma is added only before every name after the first, e.g. members A (id 5),
				// B (id 0), C (id 7) give "A,C".
				names += (names.length() == 0 ? "" : ",") + member.UserInfo.NickName;
			}
		}
		Intent intent = new Intent(activity, ShareChatActivity.class);
		intent.putExtra("type", 3);
		intent.putExtra("Room_Id", GroupChatActivitySettings.getChatId());
		intent.putExtra("chat_member_names", names);
		intent.putExtra("chat_title_img", activity.getOwnerAvatar());
		intent.putExtra("teachname", activity.getOwnerNameOrDefault());
		activity.startActivity(intent);
	}
}
