/*
 * Selects the public privacy option and clears the hidden one. It updates both flags and both
 * checkbox icons, so exactly one option appears chosen.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.SetUpPermissionActivity;

/**
 * 隐私设置：公开（与隐藏互斥）
 */
public class OpenClickListener implements View.OnClickListener {
	SetUpPermissionActivity activity;

	public OpenClickListener(SetUpPermissionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Both flags are written together, which keeps the two options mutually exclusive.
		SetUpPermissionActivity.setOpenSelected(activity, true);
		SetUpPermissionActivity.setHideSelected(activity, false);
		SetUpPermissionActivity.getOpenIcon(activity).setBackgroundResource(R.drawable.check_box_sel);
		SetUpPermissionActivity.getHideIcon(activity).setBackgroundResource(R.drawable.check_box_nor);
	}
}
