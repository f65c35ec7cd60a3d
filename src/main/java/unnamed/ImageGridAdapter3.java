/*
 * Selectable image grid for one directory. Cell paths are dirPath + "/" + name. A tap toggles the
 * path in the static selectedImages list and redraws the grid. Selected cells are drawn at half
 * opacity. Each change then sends message 1 to the handler so the owning screen can update.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图页的图片格子：点一下选中/取消（半透明为已选），选择变了向 handler 发 1
 */
public class ImageGridAdapter3 extends BaseAdapter {
	/**
	 * Static, so every instance and every directory share one selection, and it lasts until
	 * something clears it.
	 */
	public static List<String> selectedImages = new ArrayList<String>();
	Context context;
	List<String> names;
	Handler handler;
	String dirPath;

	public ImageGridAdapter3(Context context, List<String> names, Handler handler, String dirPath) {
		this.context = context;
		this.names = names;
		this.handler = handler;
		this.dirPath = dirPath;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the full file path rather than the bare name.
		return dirPath + "/" + names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		final String path = (String) getItem(position);
		ImageLoader.getInstance().displayImage("file://" + path, image);
		image.setAlpha(selectedImages.contains(path) ? 0.5f : 1f);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns true when the path was already selected, so one tap deselects it;
				// otherwise the path is added.
				if (!selectedImages.remove(path)) {
					selectedImages.add(path);
				}
				// Redraws every cell so the alpha changes to show the new selection.
				notifyDataSetChanged();
				handler.sendEmptyMessage(1);
			}
		});
		return image;
	}
}
