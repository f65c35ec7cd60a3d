/*
 * Click handler on the add-friend screen that opens LocationManagerActivity, the nearby-people
 * entry, with an explicit intent that carries no extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.AddFriendActivity;
import com.brirara.koudaifudao.LocationManagerActivity;

/**
 * 添加好友：附近的人
 */
public class AddFriendFujinListener implements View.OnClickListener {
	AddFriendActivity activity;

	public AddFriendFujinListener(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, LocationManagerActivity.class));
	}
}
