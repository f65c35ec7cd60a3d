/*
 * Closes the group QR code screen without joining or opening the conversation.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.QRCodeActivity;

/**
 * 群二维码：返回
 */
public class QRCodeBackListener implements View.OnClickListener {
	QRCodeActivity activity;

	public QRCodeBackListener(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
