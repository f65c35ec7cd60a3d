/*
 * Cancel button of the clear-history dialog: it only dismisses the dialog and leaves the messages
 * and the stored last-message preview untouched.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.brirara.koudaifudao.GroupChatActivitySettings;

/**
 * 清除聊天记录对话框：取消
 */
public class ClearRecordCancelListener implements View.OnClickListener {
	GroupChatActivitySettings activity;
	AlertDialog dialog;

	public ClearRecordCancelListener(GroupChatActivitySettings activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
