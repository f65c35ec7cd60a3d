/*
 * Scrolls the friend list so the first friend under the touched letter is at the top.
 */
package unnamed;

import com.brirara.koudaifudao.CommunicationFragment;
import com.brirara.koudaifudao.view.SideBar;

/**
 * 侧边字母条：跳到该字母的第一个好友
 */
public class SideBarLetterListener implements SideBar.OnTouchingLetterChangedListener {
	CommunicationFragment fragment;

	public SideBarLetterListener(CommunicationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Only the first character of s is used, so s must not be empty; the section comes from
		// the adapter's getPositionForSection.
		int position = CommunicationFragment.getAdapter(fragment).getPositionForSection(s.charAt(0));
		// -1 means no friend under that letter, and the list stays where it is.
		if (position != -1) {
			CommunicationFragment.getFriendListView(fragment).setSelection(position);
		}
	}
}
