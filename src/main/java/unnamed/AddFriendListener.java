/*
 * Opens the add-friend screen from the contacts fragment; the target activity is named by a
 * class-name string, and the fragment's context supplies the package.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.CommunicationFragment;

/**
 * 通讯录右上角：添加好友
 */
public class AddFriendListener implements View.OnClickListener {
	CommunicationFragment fragment;

	public AddFriendListener(CommunicationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClassName(CommunicationFragment.getFragmentContext(fragment), "com.brirara.koudaifudao.AddFriendActivity");
		CommunicationFragment.getFragmentContext(fragment).startActivity(intent);
	}
}
