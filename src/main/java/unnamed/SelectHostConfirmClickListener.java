/*
 * Starts room creation on the host selection screen, passing the progress text to show while it
 * runs.
 */
package unnamed;

import android.view.View;

import chat.activity.SelectHostActivity;

/**
 * 选择主持人：确定，创建辅导
 */
public class SelectHostConfirmClickListener implements View.OnClickListener {
	SelectHostActivity activity;

	public SelectHostConfirmClickListener(SelectHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.createChat("正在创建...");
	}
}
