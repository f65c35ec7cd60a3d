/*
 * Runs on the Timer thread and only posts a message, so the handler's own thread does the UI work.
 */
package unnamed;

import android.os.Handler;

import java.util.TimerTask;

/**
 * 验证码倒计时：每秒给界面的 handler 发一次 what=0
 */
public class CountdownTimerTask extends TimerTask {
	Handler handler;

	public CountdownTimerTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(0);
	}
}
