package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.brirara.koudaifudao.MessageSystemActivity;

/**
 * 客服会话页拍照弹窗：拍照（请求码 3）或从相册选（请求码 22），照片先定好存放路径
 */
public class TakePhotoClickListener implements View.OnClickListener {
	MessageSystemActivity activity;

	public TakePhotoClickListener(MessageSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.takePhotoPopWindow.dismiss();
		if (v == activity.takePhotoPopWindow.cancelButton) {
			return;
		}
		MessageSystemActivity.tempPhotoPath = activity.imageDir + String.valueOf(System.currentTimeMillis()).hashCode() + ".jpg";
		if (v == activity.takePhotoPopWindow.takePhotoButton) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + MessageSystemActivity.tempPhotoPath));
			activity.startActivityForResult(intent, 3);
		} else {
			activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 22);
		}
	}
}
