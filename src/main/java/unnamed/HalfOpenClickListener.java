/*
 * Click handler for the partly-public privacy choice. It only shows a short toast and does not
 * touch the permission activity's selection state or icons.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.brirara.koudaifudao.SetUpPermissionActivity;

/**
 * 隐私设置：部分公开（选择好友和群聊的页面这一版没有）
 */
public class HalfOpenClickListener implements View.OnClickListener {
	SetUpPermissionActivity activity;

	public HalfOpenClickListener(SetUpPermissionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(activity, "暂不支持选择好友和群聊", Toast.LENGTH_SHORT).show();
	}
}
