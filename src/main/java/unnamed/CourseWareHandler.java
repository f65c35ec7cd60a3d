/*
 * Handler for the courseware publish reply: a message whose obj is null is treated as a network
 * failure and shown as a toast; other messages are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brirara.koudaifudao.EditCourseWareActivity;

/**
 * 课件发布的应答：没有应答时提示网络失败
 */
public class CourseWareHandler extends Handler {
	EditCourseWareActivity activity;

	public CourseWareHandler(EditCourseWareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj == null) {
			Toast.makeText(activity, "网络链接失败", Toast.LENGTH_SHORT).show();
		}
	}
}
