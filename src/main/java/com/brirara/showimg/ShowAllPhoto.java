/*
 * Portrait activity that shows every image from every folder in one selectable grid, with a finish
 * button that counts the selection. onCreate loads the folders from ImageManager and flattens all
 * their image lists into the static allImages. setupGrid registers AllPhotoReceiver for the
 * "data.broadcast.action" broadcast and builds an AllPhotoAdapter over allImages and the shared
 * SelectedImages.items. updateOkButton keeps the button's text, state and colour in step with the
 * selection size and runs again on restart. The receiver is unregistered in onDestroy, which pairs
 * with the registration in setupGrid.
 */
package com.brirara.showimg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirara.koudaifudao.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityTracker;
import unnamed.AllPhotoAdapter;
import unnamed.AllPhotoReceiver;
import unnamed.AppActivities;
import unnamed.BackClickListener9;
import unnamed.ImageFolder;
import com.brirara.koudaifudao.utils.ImageItem;
import unnamed.ImageManager;
import unnamed.OkClickListener;
import unnamed.SelectedImages;
import unnamed.SelectionListener;

public class ShowAllPhoto extends Activity {
	private ImageManager imageManager;
	public static List<ImageFolder> folders;

	private AllPhotoAdapter adapter;

	/**
	 * Built when the activity object is created and holds a reference to this activity.
	 */
	BroadcastReceiver	receiver	= new AllPhotoReceiver(this);

	private Context context;
	GridView gridView;
	ProgressBar progressBar;
	TextView backButton;
	public Button okButton;

	public static ArrayList<ImageItem> allImages;

	/**
	 * Static accessor that exposes the private adapter to other classes.
	 */
	public static AllPhotoAdapter getAdapter(ShowAllPhoto showAllPohto) {
		return showAllPohto.adapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(1);
		setContentView(R.layout.camera_show_all_photo);
		AppActivities.activities.add(this);

		context = this;
		// Kept so that onKeyDown can retarget this same intent, with whatever extras it arrived
		// with, to ImageFile.
		intent = getIntent();
		imageManager = ImageManager.getInstance();
		imageManager.init(getApplicationContext());
		folders = imageManager.getImageFolders(false);
		allImages = new ArrayList<ImageItem>();
		// Every folder must have a non-null image list. Folders of 3 and 5 images give 8 items, in
		// folder order.
		for (int i = 0; i < folders.size(); i++) {
			allImages.addAll(folders.get(i).imageList);
		}

		progressBar = (ProgressBar) findViewById(R.id.showallphoto_progressbar);
		gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
		backButton = (TextView) findViewById(R.id.allphoto_chat_back);
		// setupGrid creates the adapter, so it must run before setOnSelectionListener at the end
		// of onCreate; okButton must be found before updateOkButton runs.
		setupGrid();
		okButton = (Button) findViewById(R.id.showallphoto_ok_button);

		progressBar.setVisibility(View.GONE);
		okButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new BackClickListener9(this));
		okButton.setOnClickListener(new OkClickListener(this));
		updateOkButton();
		adapter.setOnSelectionListener(new SelectionListener(this));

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

	private Intent intent;

	private void setupGrid() {
		IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
		registerReceiver(receiver, intentFilter);
		adapter = new AllPhotoAdapter(this, allImages, SelectedImages.items);
		gridView.setAdapter(adapter);
	}

	/**
	 * The label is the same in both branches; with 3 items selected and a maximum of 9, it ends in
	 * "(3/9)". Only the pressed state, clickability and colour depend on whether anything is
	 * selected.
	 */
	public void updateOkButton() {
		if (SelectedImages.items.size() > 0) {
			okButton.setText(getResources().getString(
					R.string.finish_selectpic)
					+ "("
					+ SelectedImages.items.size()
					+ "/"
					+ AppActivities.maxSelectCount
					+ ")");
			okButton.setPressed(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);

		} else {
			okButton.setText(getResources().getString(
					R.string.finish_selectpic)
					+ "("
					+ SelectedImages.items.size()
					+ "/"
					+ AppActivities.maxSelectCount
					+ ")");
			okButton.setPressed(false);
			okButton.setClickable(false);
			// With nothing selected, the button is not clickable and is shown in grey.
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity and opens ImageFile with flag 1; the method returns false
		// for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			intent.setClass(ShowAllPhoto.this, ImageFile.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
		return false;
	}

	@Override
	protected void onRestart() {
		// Refreshes the button label each time the activity returns from being stopped, before the
		// platform's restart handling runs.
		updateOkButton();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in setupGrid, so setupGrid must have run before the
		// activity is destroyed.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
