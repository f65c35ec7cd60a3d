/*
 * Vibrates the device for the given milliseconds when a vibrator service is available and
 * otherwise does nothing; the app needs the VIBRATE permission for the call to work.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat;

import android.content.Context;
import android.os.Vibrator;

/**
 * 设备操作
 */
public class DeviceHelper {

	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(milliseconds);
		}
	}
}
