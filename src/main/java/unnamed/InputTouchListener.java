/*
 * Closes the emoji and function panels below the message input and shows the input's cursor when a
 * finger first touches the input field.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.brirara.koudaifudao.MessageActivity;

/**
 * 会话页输入框被按下时收起表情和功能面板，显示光标
 */
public class InputTouchListener implements View.OnTouchListener {
	MessageActivity activity;

	public InputTouchListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			MessageActivity.getFaceLayout(activity).setVisibility(View.GONE);
			MessageActivity.getFunctionLayout(activity).setVisibility(View.GONE);
			MessageActivity.getInputEdit(activity).setCursorVisible(true);
		}
		// Returning false leaves the touch unconsumed, so the field still takes focus and handles
		// the rest of the gesture normally.
		return false;
	}
}
