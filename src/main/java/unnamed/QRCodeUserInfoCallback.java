/*
 * On state 1 it calls loadChatInfo(false) to fetch the group again. Any other state only shows a
 * failure toast.
 */
package unnamed;

import android.widget.Toast;

import com.brirara.koudaifudao.QRCodeActivity;

/**
 * 申请加群的应答：成功后重新取群资料（之后进入会话）
 */
public class QRCodeUserInfoCallback extends UserInfoListener {
	QRCodeActivity activity;

	public QRCodeUserInfoCallback(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finish(int state) {
		if (state == 1) {
			activity.loadChatInfo(false);
		} else {
			Toast.makeText(activity, "加入辅导群失败", Toast.LENGTH_SHORT).show();
		}
	}
}
