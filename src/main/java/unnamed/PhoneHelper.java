/*
 * Opens a messaging app addressed to the given number through an smsto URI, with an invitation
 * filled in as sms_body. The user still has to send it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 短信邀请通讯录里还没注册的人
 */
public class PhoneHelper {
	Activity activity;

	public PhoneHelper(Activity activity) {
		this.activity = activity;
	}

	public void invite(String number) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", "我在用'口袋辅导'做辅导，很棒，你也下载来一起玩吧，记得加我好友哦");
		activity.startActivity(intent);
	}
}
