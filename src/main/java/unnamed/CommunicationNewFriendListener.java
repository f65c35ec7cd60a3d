/*
 * Marks friend requests as read before opening the new-friends screen, which is started by class
 * name through the fragment's context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.CommunicationFragment;

/**
 * 通讯录“新的朋友”：申请记为已读，打开新朋友列表
 */
public class CommunicationNewFriendListener implements View.OnClickListener {
	CommunicationFragment fragment;

	public CommunicationNewFriendListener(CommunicationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.markRequestsRead();
		Intent intent = new Intent();
		// A class-name string is not checked at compile time, so a renamed activity fails only
		// when this is tapped.
		intent.setClassName(CommunicationFragment.getFragmentContext(fragment), "com.brirara.koudaifudao.NewFriendActivity");
		CommunicationFragment.getFragmentContext(fragment).startActivity(intent);
	}
}
