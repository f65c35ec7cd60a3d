package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.brirara.koudaifudao.SetUpPermissionActivity;

/**
 * 隐私设置：保存选择
 */
public class SaveClickListener implements View.OnClickListener {
	SetUpPermissionActivity activity;

	public SaveClickListener(SetUpPermissionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("permission", 0).edit();
		editor.putBoolean("open", SetUpPermissionActivity.isOpenSelected(activity));
		editor.putBoolean("hide", SetUpPermissionActivity.isHideSelected(activity));
		editor.putBoolean("noGroup", SetUpPermissionActivity.isNoGroupSelected(activity));
		editor.commit();
		Toast.makeText(activity, "已保存", Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
