/*
 * Adds each user the request reports to recommendList. By role, the user also goes to friendList
 * (role 1) or to teacherList (any other role). On finish, both grid adapters are built from those
 * lists.
 */
package unnamed;

import User.UserInfo;

import com.brirara.koudaifudao.RecommendFriendsActivity;

/**
 * 推荐好友的应答：老师和同学分两格显示
 */
public class RecommendFriendsCallback extends UserInfoListener {
	RecommendFriendsActivity activity;

	public RecommendFriendsCallback(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(UserInfo userInfo) {
		// A null entry is skipped, so it never reaches the grids or the submit loop.
		if (userInfo == null) {
			return;
		}
		activity.recommendList.add(userInfo);
		if (userInfo.UserRole == 1) {
			activity.friendList.add(userInfo);
		} else {
			activity.teacherList.add(userInfo);
		}
	}

	@Override
	public void finish() {
		activity.teacherAdapter = new TeacherGridAdapter(activity, activity.teacherList);
		activity.teacherView.setAdapter(activity.teacherAdapter);
		activity.friendAdapter = new FriendGridAdapter(activity, activity.friendList);
		activity.friendView.setAdapter(activity.friendAdapter);
	}
}
