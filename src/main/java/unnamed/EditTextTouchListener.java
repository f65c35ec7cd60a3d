/*
 * On a touch-down in the message field, hides the emoji panel and the function panel and shows the
 * cursor.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.brirara.koudaifudao.MessageSystemActivity;

/**
 * 客服会话页输入框被按下时收起表情和功能面板，显示光标
 */
public class EditTextTouchListener implements View.OnTouchListener {
	MessageSystemActivity activity;

	public EditTextTouchListener(MessageSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			MessageSystemActivity.getFaceLayout(activity).setVisibility(View.GONE);
			activity.hideFunctionLayout();
			MessageSystemActivity.getMessageEditText(activity).setCursorVisible(true);
		}
		// Returning false leaves the touch to the text field, so it still handles the touch
		// normally.
		return false;
	}
}
