/*
 * Leaves the complaint screen without sending anything; typed text is discarded.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.ComplainActivity;

/**
 * 投诉：返回
 */
public class ComplainBackListener implements View.OnClickListener {
	ComplainActivity activity;

	public ComplainBackListener(ComplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
