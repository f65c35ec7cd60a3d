/*
 * Shows a swipeable gallery of images whose paths come in the "groups" extra, opened at the
 * "position" extra. The adapter gets this activity and reads its public fields such as
 * imageOptions and imageGroups. registerConnectionReceiver finds the views and builds the gallery,
 * and unregisterConnectionReceiver then attaches the back listener.
 */
package chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Gallery;
import android.widget.ImageButton;

import com.brirara.koudaifudao.BaseActivity;
import com.brirara.koudaifudao.R;

import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import unnamed.ShowImageBackClickListener;
import unnamed.ShowImageGalleryAdapter;

/**
 * @Description 显示大图页
 */
public class ShowImageActivity extends BaseActivity {

	private ImageButton backButton;
	private Gallery gallery;
	ShowImageGalleryAdapter galleryAdapter;
	public DisplayImageOptions imageOptions;

	public List<String> imageGroups;
	int initialPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.showimage);
		Intent intentData = this.getIntent();
		// Defaults to 0, so a missing "position" opens the first image.
		initialPosition = intentData.getIntExtra("position", 0);
		imageGroups = intentData.getStringArrayListExtra("groups");
		// Caches in memory and on disk and waits 50 ms before each load.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri((R.drawable.head_max))
				.showImageOnFail((R.drawable.icon_fail))
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).delayBeforeLoading(50)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		
		registerConnectionReceiver();

		// Must run after registerConnectionReceiver, because backButton is only found there and
		// would be null before.
		unregisterConnectionReceiver();

	}

	private void unregisterConnectionReceiver() {
		backButton.setOnClickListener(new ShowImageBackClickListener(this));
	}

	/** 初始化页面的view控件 */
	private void registerConnectionReceiver() {
		backButton = (ImageButton) findViewById(R.id.showimage_back);
		gallery = (Gallery) findViewById(R.id.show_gallery);
		galleryAdapter = new ShowImageGalleryAdapter(ShowImageActivity.this,ShowImageActivity.this);
		gallery.setAdapter(galleryAdapter);
		// Selection is set after the adapter, so the gallery has items to move to.
		gallery.setSelection(initialPosition);

	}

	
}
