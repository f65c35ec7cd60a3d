/*
 * When the poster's profile arrives in the older friend circle, opens UserDetailsActivity from the
 * adapter's context with the UserInfo in the "user" extra; a null profile opens nothing.
 */
package unnamed;

import User.UserInfo;

import android.content.Intent;

import chat.adapter.TestAdapter;

import com.brirara.koudaifudao.UserDetailsActivity;

/**
 * 旧版朋友圈：发布人资料到达，打开资料页
 */
public class UserInfoResponseCallback extends UserInfoListener {
	TestAdapter adapter;
	int position;

	public UserInfoResponseCallback(TestAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void success(UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		Intent intent = new Intent(TestAdapter.getContext(adapter), UserDetailsActivity.class);
		intent.putExtra("user", userInfo);
		TestAdapter.getContext(adapter).startActivity(intent);
	}
}
