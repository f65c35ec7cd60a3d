/*
 * When the folder popup closes, sets the window alpha back to 1, fully opaque, so the background
 * returns to normal.
 */
package unnamed;

import android.view.WindowManager;
import android.widget.PopupWindow;

import chat.activity.SelectImageActivity;

/**
 * 选图页：文件夹弹窗关闭后背景恢复
 */
public class SelectImageDismissListener implements PopupWindow.OnDismissListener {
	SelectImageActivity activity;

	public SelectImageDismissListener(SelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}
}
