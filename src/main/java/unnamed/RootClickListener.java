/*
 * Clicking empty space in the conversation screen hides the emoji panel and the function panel,
 * then the soft keyboard, using static accessors on the activity.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.MessageActivity;

/**
 * 会话页：点空白处收起表情、功能面板和键盘
 */
public class RootClickListener implements View.OnClickListener {
	MessageActivity activity;

	public RootClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MessageActivity.getFaceLayout(activity).setVisibility(View.GONE);
		MessageActivity.getFunctionLayout(activity).setVisibility(View.GONE);
		MessageActivity.hideInputMethodOf(activity);
	}
}
