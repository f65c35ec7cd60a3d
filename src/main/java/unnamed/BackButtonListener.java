/*
 * Back button on the QR code screen; a click finishes the activity and returns to whatever opened
 * it.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.MeQrcodeActivity;

/**
 * 我的二维码：返回
 */
public class BackButtonListener implements View.OnClickListener {
	MeQrcodeActivity activity;

	public BackButtonListener(MeQrcodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
