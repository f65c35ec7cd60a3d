/*
 * Saves the launch count and a "cancle" flag in the "prompt" preferences, then dismisses the
 * dialog and sends NEXT so the launch flow resumes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brirara.koudaifudao.FirstLoginActivity;

/**
 * 评价对话框"取消"：记下本次启动已作答，继续启动
 */
public class EvaluationCancelClickListener implements View.OnClickListener {
	FirstLoginActivity activity;
	Dialog dialog;

	public EvaluationCancelClickListener(FirstLoginActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// commit writes synchronously, so the values are stored before the next step runs.
		activity.getSharedPreferences("prompt", Context.MODE_PRIVATE).edit()
				.putInt("number", activity.launchCount).putBoolean("cancle", true).commit();
		dialog.dismiss();
		activity.handler.sendEmptyMessage(FirstLoginHandler.NEXT);
	}
}
