/*
 * Handles a tap on a folder cell of the older album screen. It shows the cell's selected mark,
 * then reuses the given intent, with the extras it already carries, to open ShowAllPhoto, and
 * closes the current activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.brirara.showimg.FolderAdapter;
import com.brirara.showimg.ShowAllPhoto;

/**
 * 点一个文件夹：标上选中，带着原来的 extras 进图片页
 */
public class FolderItemClickListener implements View.OnClickListener {
	FolderAdapter adapter;
	Intent intent;
	ImageView chooseBack;

	public FolderItemClickListener(FolderAdapter adapter, int position, Intent intent, ImageView chooseBack) {
		this.adapter = adapter;
		this.intent = intent;
		this.chooseBack = chooseBack;
	}

	@Override
	public void onClick(View v) {
		chooseBack.setVisibility(View.VISIBLE);
		// The adapter's context is cast to Activity, so the adapter must be built with an Activity
		// context for startActivity and finish to work.
		Activity activity = (Activity) FolderAdapter.getContext(adapter);
		intent.setClass(activity, ShowAllPhoto.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
