/*
 * Won't continue until a board has been picked. It then opens the courseware editor with the user
 * and the image and video URLs at selectedIndex, and closes the picker.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brirara.koudaifudao.EditCourseWareActivity;
import com.brirara.koudaifudao.PublishCourseWareActivity;

/**
 * 选板书：完成，带选中的板书去编辑课件
 */
public class PublishCompleteClickListener implements View.OnClickListener {
	PublishCourseWareActivity activity;

	public PublishCompleteClickListener(PublishCourseWareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// isFirst stays true until PublishHandler records a pick, so selectedIndex is not read
		// before then.
		if (activity.isFirst) {
			Toast.makeText(activity, "请选择一个板书!", Toast.LENGTH_SHORT).show();
			return;
		}
		int i = activity.selectedIndex;
		Intent intent = new Intent(activity, EditCourseWareActivity.class);
		intent.putExtra("User", activity.currentUser);
		intent.putExtra("ImageUrl", activity.imageUrls.get(i));
		intent.putExtra("VedioUrl", activity.vedioUrls.get(i));
		activity.startActivity(intent);
		activity.finish();
	}
}
