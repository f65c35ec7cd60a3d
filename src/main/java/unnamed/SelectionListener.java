/*
 * Runs after each selection attempt. A rejected attempt shows the max-count toast; every call then
 * resyncs SelectedImages.count with the list size and updates the done button.
 */
package unnamed;

import android.widget.Toast;

import com.brirara.showimg.ShowAllPhoto;

/**
 * 旧相册图片页：选择变了更新完成按钮，选满时提示
 */
public class SelectionListener {
	ShowAllPhoto activity;

	public SelectionListener(ShowAllPhoto activity) {
		this.activity = activity;
	}

	public void onSelectionChanged(boolean accepted) {
		if (!accepted) {
			Toast.makeText(activity, "最多选择" + AppActivities.maxSelectCount + "张图片", Toast.LENGTH_SHORT).show();
		}
		SelectedImages.count = SelectedImages.items.size();
		activity.updateOkButton();
	}
}
