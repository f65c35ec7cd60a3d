/*
 * Handles a tap on a phone-contact row: a contact already linked to a registered user opens that
 * user's profile, and any other contact gets an invitation sent to its number.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brirara.koudaifudao.AddPhoneFriendActivity;

/**
 * 手机通讯录：已注册的联系人打开资料，其他的发短信邀请
 */
public class AddPhoneItemClickListener implements AdapterView.OnItemClickListener {
	AddPhoneFriendActivity activity;

	public AddPhoneItemClickListener(AddPhoneFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the activity's adapter by position, so it matches the sorted order
		// on screen.
		PhoneContact contact = (PhoneContact) AddPhoneFriendActivity.getAdapter(activity).getItem(position);
		if (contact.user != null) {
			UserViews.openDetails(activity, contact.user);
		} else {
			SortAdapter.helper(activity).invite(contact.number);
		}
	}
}
