/*
 * Grid adapter for choosing photos: each cell loads an image file through ImageLoader and shows a
 * check mark. The selection lives in the shared selected list passed in and is matched by image
 * path; each item's flag is only recomputed from that list when a cell binds or is tapped. A tap
 * toggles the photo, capped at AppActivities.maxSelectCount, and tells the optional listener
 * whether the tap was accepted.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.utils.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 旧相册图片页的格子：点图选中或取消，最多 AppActivities.maxSelectCount 张
 */
public class AllPhotoAdapter extends BaseAdapter {
	Context context;
	List<ImageItem> images;
	List<ImageItem> selected;
	SelectionListener listener;

	public AllPhotoAdapter(Context context, List<ImageItem> images, List<ImageItem> selected) {
		this.context = context;
		this.images = images;
		this.selected = selected;
	}

	public void setOnSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Linear search by path; returns -1 when the path is not selected.
	 */
	private int indexOfSelected(String path) {
		for (int i = 0; i < selected.size(); i++) {
			if (path.equals(selected.get(i).imagePath)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, and their click listener is replaced below, so nothing from
		// the old position carries over.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_file, parent, false);
		}
		final ImageItem item = images.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image_file_img);
		final ImageView check = (ImageView) convertView.findViewById(R.id.image_file_check);
		ImageLoader.getInstance().displayImage("file://" + item.imagePath, image);
		item.isSelected = indexOfSelected(item.imagePath) >= 0;
		check.setImageResource(item.isSelected ? R.drawable.selectpay : R.drawable.nopay);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int at = indexOfSelected(item.imagePath);
				boolean accepted = true;
				// With a limit of 9, a tenth unselected photo is refused and the listener gets
				// false; tapping a photo that is already selected always removes it.
				if (at >= 0) {
					selected.remove(at);
				} else if (selected.size() < AppActivities.maxSelectCount) {
					selected.add(item);
				} else {
					accepted = false;
				}
				item.isSelected = indexOfSelected(item.imagePath) >= 0;
				check.setImageResource(item.isSelected ? R.drawable.selectpay : R.drawable.nopay);
				if (listener != null) {
					listener.onSelectionChanged(accepted);
				}
			}
		});
		return convertView;
	}
}
