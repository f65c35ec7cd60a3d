/*
 * Finds the horizontal scroll view by id in the given activity and scrolls it fully right, so the
 * newest avatar in the selected strip is visible.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.brirara.koudaifudao.R;

/**
 * 选人页：新加一个头像后把已选横排滚到最右
 */
public class ScrollToEndRunnable implements Runnable {
	Activity activity;

	public ScrollToEndRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		HorizontalScrollView scroll = (HorizontalScrollView) activity.findViewById(R.id.horizontalScrollView1);
		scroll.fullScroll(View.FOCUS_RIGHT);
	}
}
