/*
 * Portrait, title-less activity that lists image folders in a grid. onCreate initialises the
 * ImageManager singleton with the application context and stores its folder list in the static
 * folders field; only after that does it create the FolderAdapter, which reads that static list.
 * The activity adds itself to AppActivities.activities, reports resume and pause to
 * ActivityTracker, and hands its back button to ImageFileBackListener.
 */
package com.brirara.showimg;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;

import java.util.List;

import unnamed.ActivityTracker;
import unnamed.AppActivities;
import unnamed.ImageFileBackListener;
import unnamed.ImageFolder;
import unnamed.ImageManager;

public class ImageFile extends Activity {

	Context context;
	private ImageManager imageManager;
	private FolderAdapter adapter;
	/**
	 * Static so that FolderAdapter can read the list directly; it holds whatever the latest
	 * onCreate loaded.
	 */
	public static List<ImageFolder> folders;

	GridView gridView;
	TextView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// It must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_image_file);
		gridView = (GridView) findViewById(R.id.fileGridView);
		backButton = (TextView) findViewById(R.id.chat_back);

		AppActivities.activities.add(this);

		context = this;
		imageManager = ImageManager.getInstance();
		imageManager.init(getApplicationContext());

		// This must be assigned before the adapter is built, because FolderAdapter.getCount reads
		// ImageFile.folders.
		folders = imageManager.getImageFolders(false);
		adapter = new FolderAdapter(this);
		gridView.setAdapter(adapter);
		backButton.setOnClickListener(new ImageFileBackListener(this));

	}

	@Override
	public void onResume() {

		super.onResume();
		ActivityTracker.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		ActivityTracker.onPause(this);
	}

}
