/*
 * Collects nearby users into lists held on LocationManagerActivity. success adds each user to
 * allUsers and to one role group. finish hides the searching image, shows a toast when nobody was
 * found, and lists allUsers. This callback never clears the lists.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import User.UserInfo;

import com.brirara.koudaifudao.LocationManagerActivity;

/**
 * 附近的人：分成全部、老师、学生三组后显示全部
 */
public class NearbyUsersCallback extends UserInfoListener {
	LocationManagerActivity activity;

	public NearbyUsersCallback(LocationManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(UserInfo userInfo) {
		activity.allUsers.add(userInfo);
		// Role 1 goes to students, and every other role value goes to teachers.
		if (userInfo.UserRole == 1) {
			activity.students.add(userInfo);
		} else {
			activity.teachers.add(userInfo);
		}
	}

	@Override
	public void finish() {
		activity.searchImage.setVisibility(View.GONE);
		if (activity.allUsers.isEmpty()) {
			Toast.makeText(activity, "附近没有找到其他人", Toast.LENGTH_SHORT).show();
		}
		// The list shows every found user, and the same adapter is stored on the activity and set
		// on the list view.
		LocationAdapter adapter = new LocationAdapter(activity, activity.allUsers);
		LocationManagerActivity.setAdapter(activity, adapter);
		activity.listView.setAdapter(adapter);
	}
}
