/*
 * Jumps the invite list to the first person under the letter touched on the side index bar.
 */
package unnamed;

import com.brirara.koudaifudao.GroupChatAddActivity;
import com.brirara.koudaifudao.view.SideBar;

/**
 * 邀请页右侧字母条：列表跳到该字母的第一个人
 */
public class LetterChangedListener implements SideBar.OnTouchingLetterChangedListener {
	GroupChatAddActivity activity;

	public LetterChangedListener(GroupChatAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Only the first character of the string is looked up. A result of -1 means no entry
		// starts with that letter, so the list stays where it is.
		int position = GroupChatAddActivity.getAdapter(activity).getPositionForSection(s.charAt(0));
		if (position != -1) {
			GroupChatAddActivity.getListView(activity).setSelection(position);
		}
	}
}
