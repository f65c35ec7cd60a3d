/*
 * Scrolls the old friend-circle list on each layout pass while the input bar is visible, so that
 * the tapped post sits above the bar and the keyboard.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import chat.activity.TestActivity;

/**
 * 旧版朋友圈：输入框随软键盘弹出时，把点中的那条动态滚到输入框上方
 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	TestActivity activity;

	public LayoutListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		View bottom = TestActivity.getBottomLayout(activity);
		if (bottom.getVisibility() != View.VISIBLE) {
			activity.scrollOffset = 0;
			return;
		}
		Rect r = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		// For example, touchY 1500, a visible bottom of 1200 and a bar height of 100 give an
		// offset of 400, which is scrolled over 200 ms.
		int offset = activity.touchY - (r.bottom - bottom.getHeight());
		// scrollOffset stops the same scroll from repeating on every layout pass; it is cleared
		// whenever the bar is hidden.
		if (offset > 0 && offset != activity.scrollOffset) {
			activity.scrollOffset = offset;
			activity.listView.smoothScrollBy(offset, 200);
		}
	}
}
