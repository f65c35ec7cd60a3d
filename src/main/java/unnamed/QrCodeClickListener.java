/*
 * Opens the QR code screen for the current group using the static chat id, with isQRCode and
 * isShow both false. The settings screen stays underneath.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.GroupChatActivitySettings;
import com.brirara.koudaifudao.QRCodeActivity;

/**
 * 群设置：本群二维码（已在群内，不显示进入按钮）
 */
public class QrCodeClickListener implements View.OnClickListener {
	GroupChatActivitySettings activity;

	public QrCodeClickListener(GroupChatActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, QRCodeActivity.class);
		intent.putExtra("ChatID", GroupChatActivitySettings.getChatId());
		intent.putExtra("isQRCode", false);
		intent.putExtra("isShow", false);
		activity.startActivity(intent);
	}
}
