/*
 * Hides the new-message bubble, then opens UnReadMessageActivity1 with activity.userInfo's Userid
 * under "userID".
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import chat.activity.TestActivity;

import com.brirara.koudaifudao.activity.UnReadMessageActivity1;

/**
 * 旧版朋友圈：点新消息气泡，打开未读消息
 */
public class NotiClickListener implements View.OnClickListener {
	TestActivity activity;

	public NotiClickListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TestActivity.getNotiLayout(activity).setVisibility(View.GONE);
		Intent intent = new Intent(activity, UnReadMessageActivity1.class);
		intent.putExtra("userID", activity.userInfo.Userid);
		activity.startActivity(intent);
	}
}
