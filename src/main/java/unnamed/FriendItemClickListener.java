/*
 * Opens the details screen for the tapped friend with the greet option off. It passes the UserInfo
 * at the same position in the fragment's friend list, so that list must match the rows shown.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brirara.koudaifudao.CommunicationFragment;

/**
 * 点好友打开其资料页
 */
public class FriendItemClickListener implements AdapterView.OnItemClickListener {
	CommunicationFragment fragment;

	public FriendItemClickListener(CommunicationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The target activity is named by a string, so renaming it is not caught at compile time.
		intent.setClassName(CommunicationFragment.getFragmentContext(fragment), "com.brirara.koudaifudao.UserDetailsActivity");
		intent.putExtra("user", (User.UserInfo) CommunicationFragment.getFriends(fragment).get(position));
		intent.putExtra("isShowGreet", false);
		CommunicationFragment.getFragmentContext(fragment).startActivity(intent);
	}
}
