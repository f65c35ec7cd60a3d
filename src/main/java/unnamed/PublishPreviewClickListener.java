/*
 * Plays the chosen board's video in VideoPlayActivity1, passing the video URL and date at
 * selectedIndex. The picker stays open underneath, so the user can preview several times before
 * confirming.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brirara.koudaifudao.PublishCourseWareActivity;
import com.brirara.koudaifudao.VideoPlayActivity1;

/**
 * 选板书：预览选中的板书视频
 */
public class PublishPreviewClickListener implements View.OnClickListener {
	PublishCourseWareActivity activity;

	public PublishPreviewClickListener(PublishCourseWareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Guards the list lookups below until a pick has been recorded.
		if (activity.isFirst) {
			Toast.makeText(activity, "请选择一个板书!", Toast.LENGTH_SHORT).show();
			return;
		}
		int i = activity.selectedIndex;
		Intent intent = new Intent(activity, VideoPlayActivity1.class);
		intent.putExtra("VedioUrl", activity.vedioUrls.get(i));
		intent.putExtra("CourseWareDate", activity.dates.get(i));
		activity.startActivity(intent);
	}
}
