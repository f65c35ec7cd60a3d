/*
 * success adds each user it is given to the app-wide results list. finish shows a warning if that
 * list is still empty, then refreshes the screen's adapter only when one exists.
 */
package unnamed;

import android.widget.Toast;

import User.UserInfo;

import com.brirara.koudaifudao.AddSearchActivity;

import gestureApplication.MyAppLication;

/**
 * 模糊搜索的应答：结果放进 MyAppLication.searchResults 并刷新列表
 */
public class SearchResultListener extends UserInfoListener {
	AddSearchActivity activity;

	public SearchResultListener(AddSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(UserInfo userInfo) {
		MyAppLication.searchResults.add(userInfo);
	}

	@Override
	public void finish() {
		if (MyAppLication.searchResults.isEmpty()) {
			Toast.makeText(activity, "没有找到相关的用户", Toast.LENGTH_SHORT).show();
		}
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
