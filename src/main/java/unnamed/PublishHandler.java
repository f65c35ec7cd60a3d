/*
 * Stores the grid position from arg1 as the selection and caches that entry's source path. It also
 * clears isFirst so the complete and preview buttons go ahead.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brirara.koudaifudao.PublishCourseWareActivity;

/**
 * 选板书：格子点选后记下选中的一项（arg1 = 位置）
 */
public class PublishHandler extends Handler {
	PublishCourseWareActivity activity;

	public PublishHandler(PublishCourseWareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.selectedIndex = msg.arg1;
		activity.currentPath = activity.srcPaths.get(msg.arg1);
		activity.isFirst = false;
	}
}
