/*
 * Click handler for the hide option on the privacy settings screen. It updates the activity's two
 * flags and their two check icons together.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.SetUpPermissionActivity;

/**
 * 隐私设置：隐藏（与公开互斥）
 */
public class HideClickListener implements View.OnClickListener {
	SetUpPermissionActivity activity;

	public HideClickListener(SetUpPermissionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SetUpPermissionActivity.setHideSelected(activity, true);
		// Clearing the open flag keeps the two choices mutually exclusive; without it both could
		// read as selected.
		SetUpPermissionActivity.setOpenSelected(activity, false);
		// The icons are set from the same choice as the flags, so what the screen shows matches
		// the stored state.
		SetUpPermissionActivity.getHideIcon(activity).setBackgroundResource(R.drawable.check_box_sel);
		SetUpPermissionActivity.getOpenIcon(activity).setBackgroundResource(R.drawable.check_box_nor);
	}
}
