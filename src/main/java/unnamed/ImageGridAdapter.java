/*
 * Grid adapter for local images shown as square cells, three across the screen width. It decodes
 * each image downsampled to about cell size, and only on a miss in the shared bitmapCache. After
 * the first time, scrolling back reuses the cached bitmap instead of reading the file again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirara.koudaifudao.MyDisplayImageActivity;

import java.util.List;

/**
 * 辅导图片网格: 每行三张方形缩略图, 缩略图存在 MyDisplayImageActivity.bitmapCache
 */
public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	private List<String> paths;
	/**
	 * Width and height of each cell in pixels: screenWidth / 3, so 1080 gives 360.
	 */
	private int cellSize;

	public ImageGridAdapter(Context context, List<String> paths, int screenWidth) {
		this.context = context;
		this.paths = paths;
		this.cellSize = screenWidth / 3;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// Layout params are set only on newly created views; recycled ones already carry them.
			imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String path = paths.get(position);
		Bitmap bitmap = MyDisplayImageActivity.bitmapCache.get(path);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the image size, with no pixels, so the sample factor can
			// be chosen before any memory is allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// Sample factor is the longer side divided by the cell size. A 3000x2000 image in
			// 360-pixel cells gives 3000/360 = 8, while a 200-pixel image gives 0, which is raised
			// to 1. Math.max(cellSize, 1) prevents division by zero when screenWidth is below 3.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / Math.max(cellSize, 1));
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
			// Failed decodes are not cached, so the next getView tries the file again.
			if (bitmap != null) {
				MyDisplayImageActivity.bitmapCache.put(path, bitmap);
			}
		}
		imageView.setImageBitmap(bitmap);
		return imageView;
	}
}
