/*
 * Handles a click on the old photo page's back control by calling the activity's own onKeyDown
 * with the back key code, so the button and the hardware key share one path.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.brirara.showimg.ShowAllPhoto;

/**
 * 旧相册图片页：返回到文件夹页，同返回键
 */
public class BackClickListener9 implements View.OnClickListener {
	ShowAllPhoto activity;

	public BackClickListener9(ShowAllPhoto activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
