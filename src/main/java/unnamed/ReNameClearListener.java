/*
 * Empties the name field only; nothing is sent or saved until submit is pressed.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.ReNameActivity;

/**
 * 改昵称：清空
 */
public class ReNameClearListener implements View.OnClickListener {
	ReNameActivity activity;

	public ReNameClearListener(ReNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.nameEdit.setText("");
	}
}
