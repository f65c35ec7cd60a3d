/*
 * Consumes the back key so the dialog stays open; other keys keep their default handling. The
 * constructor argument is unused.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 异地登录提示框不能用返回键关闭
 */
public class LoginKeyListener implements DialogInterface.OnKeyListener {

	public LoginKeyListener(Object receiver) {
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
