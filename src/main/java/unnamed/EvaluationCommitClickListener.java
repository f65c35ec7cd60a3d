/*
 * Stores the launch count under "number" in "prompt", without the cancel flag, then opens the
 * market page for this package with request code 200.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brirara.koudaifudao.FirstLoginActivity;

/**
 * 评价对话框"去评价"：打开应用市场的本应用页（请求 200，返回后检查更新）
 */
public class EvaluationCommitClickListener implements View.OnClickListener {
	FirstLoginActivity activity;

	public EvaluationCommitClickListener(FirstLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.getSharedPreferences("prompt", Context.MODE_PRIVATE).edit()
				.putInt("number", activity.launchCount).commit();
		Intent market = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName()));
		try {
			activity.startActivityForResult(market, 200);
		} catch (ActivityNotFoundException e) {
			activity.checkAppUpdate();
		}
	}
}
