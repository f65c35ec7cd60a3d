/*
 * Sets a loaded folder cover only when every argument is non-null and the view's tag still equals
 * the loaded path, so a recycled cell now showing another folder keeps its own image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.brirara.showimg.FolderAdapter;

/**
 * 文件夹封面载入后，格子仍是这张图时才显示
 */
public class FolderImageCallback implements ImageLoadListener {

	public FolderImageCallback(FolderAdapter adapter) {
	}

	@Override
	public void onImageLoaded(ImageView imageView, Bitmap bitmap, String path) {
		if (imageView != null && bitmap != null && path != null && path.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
