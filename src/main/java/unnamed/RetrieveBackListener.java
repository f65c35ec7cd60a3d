/*
 * Closes the password recovery screen when the back control is clicked, returning to the screen
 * that started it.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.RetrieveActivity;

/**
 * 返回
 */
public class RetrieveBackListener implements View.OnClickListener {
	RetrieveActivity activity;

	public RetrieveBackListener(RetrieveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
