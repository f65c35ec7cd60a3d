package unnamed;

import chat.activity.ChatActivity;

import com.brirara.koudaifudao.view.SideBar;

/**
 * 发起聊天右侧字母条：列表跳到该字母的第一个人
 */
public class SideBarTouchListener implements SideBar.OnTouchingLetterChangedListener {
	ChatActivity activity;

	public SideBarTouchListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int position = ChatActivity.getAdapter(activity).getPositionForSection(s.charAt(0));
		if (position != -1) {
			ChatActivity.getListView(activity).setSelection(position);
		}
	}
}
