/*
 * Same timer as the chat screen's, for the help-desk screen: polls every 100 ms until
 * getIsRecording is false or 60000 ms have passed since the touch-down time, then clears the flag.
 * The sleeps block the thread that runs this.
 */
package unnamed;

import com.brirara.koudaifudao.MessageSystemActivity;

/**
 * 客服会话页：按住说话的计时，松开或超过 60 秒结束录音状态
 */
public class VoiceRecordRunnable2 implements Runnable {
	MessageSystemActivity activity;

	public VoiceRecordRunnable2(MessageSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		long start = MessageSystemActivity.getTouchDownTime(activity);
		while (MessageSystemActivity.getIsRecording(activity) && System.currentTimeMillis() - start < 60000) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt returns without clearing the flag.
				return;
			}
		}
		MessageSystemActivity.setIsRecording(activity, false);
	}
}
