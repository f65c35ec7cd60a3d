/*
 * Polls the chat screen's recording flag every 100 ms and clears it once the flag is off or 60000
 * ms have passed since the voice start time. For example, with the start at 0 and the button still
 * held, the loop ends after about 600 polls. The sleeps block the thread that runs this.
 */
package unnamed;

import com.brirara.koudaifudao.MessageActivity;

/**
 * 会话页：按住说话的计时，松开或超过 60 秒结束录音状态
 */
public class VoiceRecordRunnable implements Runnable {
	MessageActivity activity;

	public VoiceRecordRunnable(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		long start = MessageActivity.getVoiceStartTime(activity);
		while (MessageActivity.isRecording(activity) && System.currentTimeMillis() - start < 60000) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt returns without clearing the flag.
				return;
			}
		}
		MessageActivity.setRecording(activity, false);
	}
}
