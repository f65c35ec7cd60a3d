/*
 * Opens the remark editor for the viewed user, passing the user info as an extra. It uses request
 * code 1 so the result comes back to the details screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.RemarksActivity;
import com.brirara.koudaifudao.UserDetailsActivity;

/**
 * 用户资料：改备注，结果由 onActivityResult 收回
 */
public class RemarkClickListener implements View.OnClickListener {
	UserDetailsActivity activity;

	public RemarkClickListener(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, RemarksActivity.class);
		intent.putExtra("user", activity.userInfo);
		activity.startActivityForResult(intent, 1);
	}
}
