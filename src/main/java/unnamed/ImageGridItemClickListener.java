/*
 * Opens MessageShowImageActivity for the tapped grid cell.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brirara.koudaifudao.MessageShowImageActivity;
import com.brirara.koudaifudao.MyDisplayImageActivity;

/**
 * 点击辅导图片: 全屏显示这张本地图片
 */
public class ImageGridItemClickListener implements AdapterView.OnItemClickListener {

	private MyDisplayImageActivity activity;

	public ImageGridItemClickListener(MyDisplayImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, MessageShowImageActivity.class);
		// The position indexes activity.imagePaths, so that list must be in the same order as the
		// grid adapter's items.
		intent.putExtra("path", activity.imagePaths.get(position));
		// The flag is passed as 0.
		intent.putExtra("flag", 0);
		activity.startActivity(intent);
	}
}
