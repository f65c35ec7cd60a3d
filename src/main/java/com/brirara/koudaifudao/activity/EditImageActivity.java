/*
 * Shows the image named by the "Image" extra and lets the user rotate it by 90 degrees either way.
 * On ok it writes the image as a JPEG to a new file and returns that path as the "path" extra with
 * RESULT_OK. ImageLoader fills img asynchronously, and rotation and saving both act on img, so ok
 * does nothing until loading completes.
 */
package com.brirara.koudaifudao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.utils.BitmapHolder;
import com.brirara.koudaifudao.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.kymjs.kjframe.ui.BindView;

public class EditImageActivity extends BaseActivity {
	String srcImagePath;
	@BindView(id = R.id.image)
	ImageView image;
	@BindView(click = true, id = R.id.back)
	TextView back;
	@BindView(click = true, id = R.id.ok)
	TextView ok;
	@BindView(click = true, id = R.id.right)
	TextView right;
	@BindView(click = true, id = R.id.left)
	TextView left;
	/**
	 * Null until the loader delivers a bitmap; each rotation then replaces it.
	 */
	Bitmap img;
	String ImagePath;
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.ok:
			if (img == null) {
				break;
			}
			// A new output path is taken for each save.
			String path = FileUtils.getOutputMediaFilePath();
			FileOutputStream o;
			try {
				o = new FileOutputStream(new File(path));
				// Quality 100 is the highest JPEG quality setting.
				img.compress(Bitmap.CompressFormat.JPEG, 100, o);
				try {
					o.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 返回保存的图片路径
				Intent it = new Intent(this, DrawBoardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("path", path);
				it.putExtras(bundle);
				// The result is set and the screen closed only when the stream could be opened; on
				// FileNotFoundException the screen stays open with no result.
				setResult(RESULT_OK, it);
				finish();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			break;
		case R.id.back:
			this.finish();
			break;
		case R.id.right:
			// The old bitmap is recycled only once a rotated one exists, and the rotated one is
			// kept only when the old one was not already recycled.
			Bitmap b = BitmapHolder.RotateBitmap(img, 90);
			if (b != null) {
				if (!img.isRecycled()) {
					img.recycle();
					img = null;
					img = b;
					image.setImageBitmap(img);
				}
			}
			break;
		case R.id.left:
			b = BitmapHolder.RotateBitmap(img, -90);
			if (b != null) {
				if (!img.isRecycled()) {
					img.recycle();
					img = null;
					img = b;
				}
			}

			// This runs even when rotation gave nothing, so the current bitmap is shown again.
			image.setImageBitmap(img);
			break;

		}
	}

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.edit_image);
		srcImagePath = getIntent().getStringExtra("Image");

	}

	@Override
	public void initWidget() {
		super.initWidget();
		if(srcImagePath.contains("http")){
			ImagePath =srcImagePath;
		}else{
		ImagePath = "File://" + srcImagePath;
		}
		Log.e("ImagePath", ImagePath);
		image.setAdjustViewBounds(true);
		ImageLoader.getInstance().displayImage(ImagePath, image,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						// Keeps the loaded bitmap as the one that later rotations and the save act
						// on.
						img = arg2;
						EditImageActivity.this.image.setImageBitmap(img);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						
					}

				});

	}
}
