/*
 * Starts AppStart and finishes this screen, so going back from there does not return to the
 * exhibition pages.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.ExhibitionActivity;
import com.brirara.koudaifudao.activity.AppStart;

/**
 * 展示页最后一页的"进入"按钮: 回到启动页按登录状态继续跳转
 */
public class ExhibitionEntryClickListener implements View.OnClickListener {
	private ExhibitionActivity activity;

	public ExhibitionEntryClickListener(ExhibitionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AppStart.class));
		activity.finish();
	}
}
