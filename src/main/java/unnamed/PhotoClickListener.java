/*
 * Opens UserDetailsActivity for the poster of a moments item. The item is read from the avatar
 * view's tag, which must hold that item's InfoList.
 */
package unnamed;

import User.UserInfo;

import android.content.Intent;
import android.view.View;

import chat.activity.FriendsCircleActivitys;
import chat.entity.InfoList;

import com.brirara.koudaifudao.UserDetailsActivity;

/**
 * 朋友圈：点一条动态的头像（tag 为这条动态），打开发布人的资料
 */
public class PhotoClickListener implements View.OnClickListener {
	FriendsCircleActivitys activity;

	public PhotoClickListener(FriendsCircleActivitys activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InfoList info = (InfoList) v.getTag();
		// Only the id, nickname and avatar are filled in; every other UserInfo field keeps its
		// default.
		UserInfo user = new UserInfo();
		user.Userid = info.getUserId();
		user.NickName = info.getNickName();
		user.Avatar = info.getAvatar();
		Intent intent = new Intent(activity, UserDetailsActivity.class);
		intent.putExtra("user", user);
		activity.startActivity(intent);
	}
}
