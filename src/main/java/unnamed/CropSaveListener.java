/*
 * Writes the cropped bitmap as a JPEG at quality 90 to a fixed file on the SD path and returns
 * that path with RESULT_OK. On any write error it shows a toast and stays open.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.brirara.koudaifudao.CropActivity;
import com.brirara.koudaifudao.utils.SdCard;
import com.edmodo.cropper.CropImageView;

import java.io.FileOutputStream;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * 保存裁剪结果到 123.jpg, 以 "path" 返回给调用者
 */
public class CropSaveListener implements View.OnClickListener {
	private CropActivity activity;
	private CropImageView cropImageView;

	public CropSaveListener(CropActivity activity, CropImageView cropImageView) {
		this.activity = activity;
		this.cropImageView = cropImageView;
	}

	@Override
	public void onClick(View v) {
		// The bitmap is kept on the activity as well as written out.
		activity.croppedBitmap = cropImageView.getCroppedImage();
		// The file name is appended with no separator added, and because the name is fixed, each
		// save overwrites the previous one.
		String path = SdCard.getInstance().GetSdPath() + "123.jpg";
		try {
			FileOutputStream out = new FileOutputStream(path);
			activity.croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			ViewInject.toast("图片保存失败");
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", path);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
