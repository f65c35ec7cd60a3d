/*
 * Collects registered-user results for the phone contact list, then sorts and shows the list. Each
 * success links a result to the contact that has the same phone number; finish gives every contact
 * an index letter and binds the sorted list.
 */
package unnamed;

import User.UserInfo;

import com.brirara.koudaifudao.AddPhoneFriendActivity;
import com.brirara.koudaifudao.bean.CharacterParser;

import java.util.Collections;
import java.util.Comparator;

/**
 * 通讯录号码的注册情况：注册过的联系人记下其资料，再按拼音排好显示
 */
public class AddPhoneResultListener extends UserInfoListener {
	AddPhoneFriendActivity activity;

	public AddPhoneResultListener(AddPhoneFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(UserInfo userInfo) {
		int index = activity.indexOfPhone(userInfo.Phone);
		// Numbers that are not in the list are ignored.
		if (index != -1) {
			PhoneContact contact = activity.friendList.get(index);
			contact.user = userInfo;
			contact.type = 2;
		}
	}

	@Override
	public void finish() {
		CharacterParser parser = AddPhoneFriendActivity.getContactManager(activity);
		for (PhoneContact c : activity.friendList) {
			String pinyin = c.name == null ? "" : parser.getSelling(c.name);
			// A name whose pinyin starts with "zh" files under Z; an empty pinyin or a non-letter
			// start, such as a digit, files under #.
			String first = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
			c.sortLetters = first.matches("[A-Z]") ? first : "#";
		}
		Collections.sort(activity.friendList, new Comparator<PhoneContact>() {

			@Override
			public int compare(PhoneContact a, PhoneContact b) {
				// The sort is stable, so contacts keep their earlier order within a letter, and #
				// sorts after every letter.
				if (a.sortLetters.equals(b.sortLetters)) {
					return 0;
				}
				if (a.sortLetters.equals("#")) {
					return 1;
				}
				if (b.sortLetters.equals("#")) {
					return -1;
				}
				return a.sortLetters.compareTo(b.sortLetters);
			}
		});
		SortAdapter adapter = AddPhoneFriendActivity.getAdapter(activity);
		adapter.setData(activity, activity.friendList);
		AddPhoneFriendActivity.getListView(activity).setAdapter(adapter);
	}
}
