/*
 * Closes the remark editor without setting a result here, so nothing is saved or sent back.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.RemarksActivity;

/**
 * 备注：返回
 */
public class RemarksBackListener implements View.OnClickListener {
	RemarksActivity activity;

	public RemarksBackListener(RemarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
