/*
 * Back button on the signature screen; a click finishes the activity.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.MeSingActivity;

/**
 * 个性签名：返回
 */
public class BackClickListener6 implements View.OnClickListener {
	MeSingActivity activity;

	public BackClickListener6(MeSingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
