package unnamed;

import com.brirara.koudaifudao.FirstLoginActivity;

import java.util.TimerTask;

/**
 * 启动页计时：约 2 秒后通知 FirstLoginHandler 继续
 */
public class SplashTimerTask extends TimerTask {
	static final int TICKS = 10;
	FirstLoginActivity activity;
	int ticks;

	public SplashTimerTask(FirstLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (++ticks >= TICKS) {
			cancel();
			activity.handler.sendEmptyMessage(FirstLoginHandler.NEXT);
		}
	}
}
