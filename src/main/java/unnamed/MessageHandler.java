/*
 * Runs recording one tick at a time. Each message adds a second to the elapsed time, writes a
 * scaled board snapshot to the encoder, and then either finishes recording or posts the next tick
 * a second later. Something else must post the first tick.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.brirara.koudaifudao.MainActivity;

/**
 * 录制计时: 每秒一帧写入 h264Encoder, 到 maxRecordMillis 自动结束
 */
public class MessageHandler extends Handler {
	private MainActivity activity;

	public MessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Ends the loop without posting another tick once recording is off or there is no encoder.
		if (!(Boolean) activity.recLayout.getTag() || activity.h264Encoder == null) {
			return;
		}
		activity.elapsedMillis += 1000;
		activity.calculagraphTextView.setText(activity.formatSeconds(activity.elapsedMillis));
		activity.h264Encoder.writeH264(Bitmap.createScaledBitmap(activity.boardSaver.snapshot(), 640, 640, true));
		// Starting from 0 with maxRecordMillis 60000, the sixtieth tick reaches the limit and
		// clicks the finish button instead of posting another tick.
		if (activity.elapsedMillis >= activity.maxRecordMillis) {
			activity.finishText.performClick();
		} else {
			sendEmptyMessageDelayed(0, 1000);
		}
	}
}
