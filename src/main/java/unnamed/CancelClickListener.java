/*
 * Closes the dialog it is attached to when the cancel button is clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.brirara.NetWork.MyAsync;

/**
 * 账号被禁止对话框的"取消"
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

	public CancelClickListener(MyAsync async) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
