/*
 * Sends a friend request for every recommended user who is checked and not already a friend. The
 * screen then closes without waiting for the replies.
 */
package unnamed;

import android.view.View;

import User.UserInfo;

import com.brirara.koudaifudao.RecommendFriendsActivity;

/**
 * 推荐好友：向选中的人发好友申请后关闭
 */
public class RecommendFriendsSubmitListener implements View.OnClickListener {
	RecommendFriendsActivity activity;

	public RecommendFriendsSubmitListener(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		for (UserInfo user : activity.recommendList) {
			if (user.Checked == 1 && user.IsFriend != 1) {
				FriendApplyCallback.apply(activity, activity.currentUser.Userid, user.Userid);
			}
		}
		activity.finish();
	}
}
