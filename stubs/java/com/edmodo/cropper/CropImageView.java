// Stands in for the edmodo cropper CropImageView (Maven Central serves it only as an AAR, which this build does not merge).
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows the picture; the crop is the largest centred box of the set aspect ratio, or the whole picture when the ratio is not fixed. */
public class CropImageView extends ImageView {

	private Bitmap bitmap;
	private boolean fixedAspectRatio;
	private int aspectRatioX = 1;
	private int aspectRatioY = 1;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
	}

	public void setFixedAspectRatio(boolean fixed) {
		fixedAspectRatio = fixed;
	}

	public void setAspectRatio(int x, int y) {
		if (x <= 0 || y <= 0) {
			throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
		}
		aspectRatioX = x;
		aspectRatioY = y;
	}

	public Bitmap getCroppedImage() {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int cw = w;
		int ch = h;
		if (fixedAspectRatio) {
			if ((long) w * aspectRatioY > (long) h * aspectRatioX) {
				cw = (int) Math.max(1, (long) h * aspectRatioX / aspectRatioY);
			} else {
				ch = (int) Math.max(1, (long) w * aspectRatioY / aspectRatioX);
			}
		}
		return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
	}
}
