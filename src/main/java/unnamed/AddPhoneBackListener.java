/*
 * Back button on the phone-contacts screen; a click finishes the activity and returns to the
 * previous screen.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.AddPhoneFriendActivity;

/**
 * 手机通讯录：返回
 */
public class AddPhoneBackListener implements View.OnClickListener {
	AddPhoneFriendActivity activity;

	public AddPhoneBackListener(AddPhoneFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
