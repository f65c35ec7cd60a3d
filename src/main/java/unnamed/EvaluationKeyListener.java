/*
 * Back is acted on only when the key is released, closing both the dialog and the activity.
 * Returning true for both press and release stops the dialog's own back handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brirara.koudaifudao.FirstLoginActivity;

/**
 * 评价对话框显示时按返回键：关闭对话框并退出启动页
 */
public class EvaluationKeyListener implements DialogInterface.OnKeyListener {

	FirstLoginActivity activity;

	public EvaluationKeyListener(FirstLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			activity.finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
