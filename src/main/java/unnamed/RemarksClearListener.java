/*
 * Empties the remark input field; nothing is saved or sent until the submit listener runs.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.RemarksActivity;

/**
 * 备注：清空输入
 */
public class RemarksClearListener implements View.OnClickListener {
	RemarksActivity activity;

	public RemarksClearListener(RemarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.remarkEdit.setText("");
	}
}
