/*
 * Back button on the privacy settings screen; a click finishes the activity and returns to the
 * previous screen.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.SetUpPermissionActivity;

/**
 * 隐私设置：返回
 */
public class BackClickListener7 implements View.OnClickListener {
	SetUpPermissionActivity activity;

	public BackClickListener7(SetUpPermissionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
