/*
 * Shows msg.obj as a short toast over the user details screen; a message without obj is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brirara.koudaifudao.UserDetailsActivity;

/**
 * 用户资料：把后台线程的提示（obj 为文字）显示出来
 */
public class UserDetailsHandler extends Handler {
	UserDetailsActivity activity;

	/**
	 * The no-argument Handler constructor binds to the creating thread's Looper, so messages are
	 * handled on whichever thread built this.
	 */
	public UserDetailsHandler(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
		}
	}
}
