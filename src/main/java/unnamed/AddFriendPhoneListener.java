/*
 * Opens AddPhoneFriendActivity, the phone-contacts screen, from the add-friend screen with an
 * explicit intent that carries no extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.AddFriendActivity;
import com.brirara.koudaifudao.AddPhoneFriendActivity;

/**
 * 添加好友：手机通讯录
 */
public class AddFriendPhoneListener implements View.OnClickListener {
	AddFriendActivity activity;

	public AddFriendPhoneListener(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AddPhoneFriendActivity.class));
	}
}
