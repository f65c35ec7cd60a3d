/*
 * Focus listener for the message input box.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.MessageActivity;

/**
 * 会话页输入框得到焦点时收起表情和功能面板
 */
public class InputFocusListener implements View.OnFocusChangeListener {
	MessageActivity activity;

	public InputFocusListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus hides the panels; losing focus leaves them as they are.
		if (hasFocus) {
			MessageActivity.getFaceLayout(activity).setVisibility(View.GONE);
			MessageActivity.getFunctionLayout(activity).setVisibility(View.GONE);
		}
	}
}
