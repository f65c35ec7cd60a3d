/*
 * Leaves the rename screen without saving, so any edited text is lost.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.ReNameActivity;

/**
 * 改昵称：返回
 */
public class ReNameBackListener implements View.OnClickListener {
	ReNameActivity activity;

	public ReNameBackListener(ReNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
