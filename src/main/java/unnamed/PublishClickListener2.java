/*
 * Opens the board picker from the conversation screen, passing the current user as the
 * "currentUser" extra. The conversation stays on the back stack under it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.MessageActivity;
import com.brirara.koudaifudao.PublishCourseWareActivity;

/**
 * 会话页：发布课件
 */
public class PublishClickListener2 implements View.OnClickListener {
	MessageActivity activity;

	public PublishClickListener2(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PublishCourseWareActivity.class);
		intent.putExtra("currentUser", activity.currentUser);
		activity.startActivity(intent);
	}
}
