/*
 * Shows the image named by the "path" extra in a cropper whose box is locked to the
 * width-to-height ratio from the extras. Save and cancel clicks go to listeners; the save listener
 * also receives the cropper view.
 */
package com.brirara.koudaifudao;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;

import unnamed.BitmapUtil;
import unnamed.CropCancelListener;
import unnamed.CropSaveListener;

public class CropActivity extends BaseActivity {
	String imagePath;
	public int cropWidth;
	int cropHeight;

	Button cancelButton;
	Button saveButton;
	public Bitmap croppedBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_activity);

		imagePath = getIntent().getStringExtra("path");
		cropWidth = getIntent().getIntExtra("width", 0);
		cropHeight = getIntent().getIntExtra("height", 0);

		// If either dimension is missing it defaults to 0, and the activity closes at once without
		// binding any views.
		if (cropWidth == 0 || cropHeight == 0) {
			finish();
		} else {

			final CropImageView cropImageView = (CropImageView) findViewById(R.id.CropImageView);
			cancelButton = (Button) findViewById(R.id.cancel);
			saveButton = (Button) findViewById(R.id.save);
			// BitmapUtil builds the bitmap from the file at the path, and the path is passed again
			// to toBitmap.
			cropImageView.setImageBitmap(BitmapUtil.toBitmap(
					BitmapUtil.fromPath(imagePath), imagePath));
			// Width 300 and height 200 give a 3:2 box. setFixedAspectRatio(true) then stops the
			// user from changing that ratio while resizing.
			cropImageView.setAspectRatio(cropWidth, cropHeight);

			cropImageView.setFixedAspectRatio(true);
			saveButton.setOnClickListener(new CropSaveListener(this,cropImageView));
			cancelButton.setOnClickListener(new CropCancelListener(this));

		}
	}


}
