/*
 * Closes the share screen by finishing its activity when the bound back view is clicked.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.ShareChatActivity;

/**
 * 分享页：返回
 */
public class ChatBackClickListener implements View.OnClickListener {
	ShareChatActivity activity;

	public ChatBackClickListener(ShareChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
