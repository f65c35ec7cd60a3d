/*
 * Shows recommended students with TeacherGridAdapter's layout and selection and overrides only the
 * subtitle.
 */
package unnamed;

import android.app.Activity;

import User.UserInfo;

import java.util.List;

/**
 * 推荐的同学：和老师一样可选中，副标题是年级
 */
public class FriendGridAdapter extends TeacherGridAdapter {

	public FriendGridAdapter(Activity activity, List<UserInfo> users) {
		super(activity, users);
	}

	@Override
	String subtitle(UserInfo user) {
		// A null grade shows as an empty subtitle instead of the text null.
		return user.Grade == null ? "" : user.Grade;
	}
}
