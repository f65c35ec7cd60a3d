/*
 * Toggles a grid image in the share picker. A tap first tries deselectImage. If that returns false
 * and fewer than nine images are chosen, a thumbnail is added to the bottom strip, recorded by
 * path, given its own click handler, and the count is updated. The grid adapter is refreshed
 * afterwards.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import chat.activity.ShareSelectImageActivity;

import com.brirara.koudaifudao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 分享选图：点格子选中(加到底部缩略图条，最多9张)或取消
 */
public class PickerCallback implements AdapterView.OnItemClickListener {
	ShareSelectImageActivity activity;

	public PickerCallback(ShareSelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = (String) ShareSelectImageActivity.getListPaths().get(position);
		ArrayList<String> selected = ShareSelectImageActivity.getSelectedPaths();
		// A true result skips the adding branch entirely.
		if (!activity.deselectImage(path)) {
			// With nine images already chosen, the count view shakes and the click ends without
			// refreshing the grid.
			if (selected.size() >= 9) {
				ShareSelectImageActivity.getSelectedCountView().startAnimation(ShareSelectImageActivity.getShakeAnimation());
				return;
			}
			// Inflating with the strip as parent but without attaching gives the thumbnail proper
			// layout params before addView.
			ImageView thumb = (ImageView) LayoutInflater.from(activity).inflate(R.layout.share_horizonta_list_item,
					ShareSelectImageActivity.getSelectedLayout(activity), false);
			ShareSelectImageActivity.getSelectedLayout(activity).addView(thumb);
			ShareSelectImageActivity.getSelectedViews().put(path, thumb);
			selected.add(path);
			ImageLoader.getInstance().displayImage("file:///" + path, thumb, ShareSelectImageActivity.imageOptions,
					new SelectedImageLoadingListener(activity));
			thumb.setOnClickListener(new SelectedImageClickListener(activity, path));
			ShareSelectImageActivity.getSelectedCountView().setText(selected.size() + "");
			// Scrolling fully right brings the newest thumbnail into view.
			ShareSelectImageActivity.getHorizontalScroll(activity).fullScroll(View.FOCUS_RIGHT);
		}
		ShareSelectImageActivity.getPickAdapter(activity).notifyDataSetChanged();
	}
}
