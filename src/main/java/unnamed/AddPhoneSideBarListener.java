/*
 * Scrolls the phone contact list to the first contact under the touched letter, using the
 * adapter's section position; -1 means there is no such contact, and the list stays where it is.
 */
package unnamed;

import com.brirara.koudaifudao.AddPhoneFriendActivity;
import com.brirara.koudaifudao.view.SideBar;

/**
 * 手机通讯录：滑动字母表跳到该字母的第一位联系人
 */
public class AddPhoneSideBarListener implements SideBar.OnTouchingLetterChangedListener {
	AddPhoneFriendActivity activity;

	public AddPhoneSideBarListener(AddPhoneFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int position = AddPhoneFriendActivity.getAdapter(activity).getPositionForSection(s.charAt(0));
		if (position != -1) {
			AddPhoneFriendActivity.getListView(activity).setSelection(position);
		}
	}
}
