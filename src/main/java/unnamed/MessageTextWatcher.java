/*
 * After every edit, switches the support chat's send key between sending text and toggling the
 * function panel. The choice depends on whether the input holds anything other than whitespace.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.brirara.koudaifudao.MessageSystemActivity;

/**
 * 客服会话页输入框：有文字时发送键发文字，否则发送键开关功能面板
 */
public class MessageTextWatcher implements TextWatcher {
	MessageSystemActivity activity;

	public MessageTextWatcher(MessageSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Because of the trim, input such as "  " counts as empty and keeps panel mode.
		MessageSystemActivity.setTextMode(activity, s.toString().trim().length() > 0);
	}
}
