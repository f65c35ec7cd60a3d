/*
 * Lets the user pick several images from the device's MediaStore, grouped by folder, and returns
 * the chosen file paths to the caller with result code 9 under "dataList". onCreate starts a
 * background thread running ImageScanRunnable. queryImages groups every image path into the static
 * folderImages map and folderPaths list, then sends message 1 to the handler. Paths already chosen
 * arrive in the starting intent, are shown as thumbnails in a horizontal strip and are tracked in
 * selectedViews by path; deselectImage removes them again. Most state is static and reached
 * through static getters from the adapter, listener and handler classes, and page 0 of viewPager
 * is the folder list.
 */
package chat.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.util.MyViewPager;

import com.brirara.koudaifudao.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import unnamed.ImageScanHandler;
import unnamed.ImageScanRunnable;
import unnamed.SelectedImageLoadingListener;
import unnamed.SelectedImageClickListener;
import unnamed.ImagePickAdapter;
import unnamed.FolderAdapter;
import unnamed.PickerCallback;

/**
 * @Description 分享图片相册多图加载类
 */
public class ShareSelectImageActivity extends FragmentActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * Set in onCreate to the latest created instance and returned by getInstance.
	 */
	private static ShareSelectImageActivity instance;
	/**
	 * Replaced from the intent in onCreate; empty when the "dataList" extra is absent.
	 */
	private static ArrayList<String> selectedPaths = new ArrayList<String>();
	private TextView cancelView;
	private static TextView chatBackView;

	private static TextView selectedCountView;
	private Button okButton;
	private TextView titleView;
	

	// 照片文件夹之间的切换
	// 显示文件夹列表的pager
	public static MyViewPager viewPager;
	private static FolderAdapter folderAdapter;// 文件夹列表适配器
	private static Animation shakeAnimation;

	public static Context appContext;
	String[] queryColumns = {MediaStore.Images.Media.DATA,
			MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE,
			MediaStore.Images.Media.DISPLAY_NAME};
	public static int currentIndex;

	public static DisplayImageOptions imageOptions;

	/**
	 * Keyed by folder path ending in "/", each value holding that folder's image paths. It is
	 * rebuilt empty in initViews before the scan thread starts.
	 */
	private static HashMap<String, ArrayList<String>> folderImages;
	/**
	 * Folder paths in the order first met in the MediaStore cursor, one entry per key of
	 * folderImages.
	 */
	private static ArrayList<String> folderPaths;

	public static String[] thumbColumns = {
			MediaStore.Images.Thumbnails.IMAGE_ID,
			MediaStore.Images.Thumbnails.DATA};

	public static String[] mediaColumns = {MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA};

	/**
	 * Maps an image path to its decoded bitmap; recycleBitmaps removes and recycles entries whose
	 * list positions scroll out of view.
	 */
	public static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private static ArrayList<String> listPaths  = new ArrayList<String>();

	private ImagePickAdapter pickAdapter;

	/**
	 * Static map from path to thumbnail view in the strip, used by deselectImage to find the view
	 * to remove.
	 */
	private static HashMap<String,ImageView> selectedViews = new HashMap<String,ImageView>();
	
	public static ArrayList getSelectedPaths() {
		return selectedPaths;
	}
	
	public static ImagePickAdapter getPickAdapter(ShareSelectImageActivity shareSelectImage) {
		return shareSelectImage.pickAdapter;
	}

	public static void setPickAdapter(ShareSelectImageActivity shareSelectImage,ImagePickAdapter adapter) {
		shareSelectImage.pickAdapter = adapter ;
	}
	
	public static HashMap getFolderImages() {
		return folderImages;
		
	}
	
	public static ArrayList getFolderPaths() {
		return folderPaths;
		
	}
	
	public static FolderAdapter getFolderAdapter() {
		return folderAdapter;
		
	}
	
	public static Animation getShakeAnimation() {
		return shakeAnimation;
		
	}

	public static  ArrayList getListPaths() {
		return listPaths;
		
	}
	
	public static HashMap getSelectedViews() {
		return selectedViews;
		
	}

	private static PickerCallback pickerCallback;
	public static void setPickerCallback(PickerCallback callback) {
		pickerCallback = callback;
	}
	
	public static PickerCallback getPickerCallback() {
		return pickerCallback;
		
	}
	
	/** 选择的图片显示在这里 */
	private LinearLayout selectedLayout;
	public static LinearLayout getSelectedLayout(ShareSelectImageActivity shareSelectImage) {
		return shareSelectImage.selectedLayout;
		
	}
	
	/** 选择的图片显示在这里 */
	private HorizontalScrollView horizontalScroll;
	public static HorizontalScrollView getHorizontalScroll(ShareSelectImageActivity shareSelectImage) {
		return shareSelectImage.horizontalScroll;
		
	}
	
	public static ShareSelectImageActivity getInstance() {
		return instance;
		
	}

	public static TextView getChatBackView() {
		return chatBackView;
		
	}

	/** 预览时的Bitmap */
	private Bitmap previewBitmap;
	public static void setPreviewBitmap(ShareSelectImageActivity shareSelectImage,Bitmap bitmap) {
		shareSelectImage.previewBitmap = bitmap;
		
	}
	
	public static Bitmap getPreviewBitmap(ShareSelectImageActivity shareSelectImage) {
		return shareSelectImage.previewBitmap;
		
	}
	
	public static TextView getSelectedCountView() {
		return selectedCountView;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appContext = this.getApplicationContext();
		instance = this;
		setContentView(R.layout.share_select_image);

			imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.load_add)
		.showImageForEmptyUri(R.drawable.head_max)
		.showImageOnFail(R.drawable.icon_fail)
		.displayer(new RoundedBitmapDisplayer(0)).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).build();
		
		Intent intentData = this.getIntent();
		// The static list is replaced by the caller's own list; with no extra it falls back to a
		// new empty list so later code never meets null.
		selectedPaths  = intentData.getStringArrayListExtra("dataList");
		if (selectedPaths == null) selectedPaths = new ArrayList<String>();
		
		initViews();
		setListeners();

		// The scan must start after initViews, since groupImagesByFolder writes into the
		// folderImages map and folderPaths list created there.
		new Thread(new ImageScanRunnable(ShareSelectImageActivity.this)).start();

	}

	/** 初始化页面控件 */
	public void initViews() {
		cancelView = (TextView) findViewById(R.id.cancle_tv);
		chatBackView = (TextView) findViewById(R.id.chat_back_image);
		selectedCountView = (TextView) findViewById(R.id.num_image);
		okButton = (Button) findViewById(R.id.ok_image);
		// The collections are recreated here, so a second creation of this screen does not keep
		// folders from an earlier scan.
		folderImages = new HashMap<String, ArrayList<String>>();
		folderPaths = new ArrayList<String>();
		selectedLayout = (LinearLayout) findViewById(R.id.image_layout_share);

		viewPager = (MyViewPager) findViewById(R.id.filterPager);

		chatBackView.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title_name_select);
		titleView.setText("相册");

		shakeAnimation = AnimationUtils.loadAnimation(
				ShareSelectImageActivity.this, R.anim.shake);
		
		// Must run after selectedLayout, selectedCountView and shakeAnimation are set, since it
		// fills the strip and the count.
		showSelectedImages();

		folderAdapter = new FolderAdapter(ShareSelectImageActivity.this);
		
		horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1_share);
		

	}
	
	private void showSelectedImages(){
		if (selectedPaths != null) {
			for (String pathString : selectedPaths) {
				ImageView view = (ImageView) LayoutInflater.from(appContext)
						.inflate(R.layout.share_horizonta_list_item,selectedLayout,false);
				selectedLayout.addView(view);
				selectedViews.put(pathString,view);
				ImageLoader.getInstance().displayImage("file:///" + pathString, view, imageOptions,new SelectedImageLoadingListener(this));
				view.setOnClickListener(new SelectedImageClickListener(this,pathString));
			}
			// Shows the number of preselected paths, e.g. "3" when three paths came in the intent.
			selectedCountView.setText(selectedPaths.size() + "");
		}
	}
	
	/**
	 * Returns false without changing anything when the path has no thumbnail. Otherwise it removes
	 * the view from the strip and from the map, drops the path from selectedPaths and updates the
	 * count.
	 */
	public boolean deselectImage(String path){
		if (selectedViews.containsKey(path)) { 
			selectedLayout.removeView(selectedViews.get(path));
			selectedViews.remove(path);
			removeItem(selectedPaths, path);
			selectedCountView.setText(selectedPaths.size() + "");
			return true;
		}else {
			return false;
		}
		
	}
	
	/**
	 * Removes only the first equal entry, so a path listed twice stays once after one call.
	 */
	private void removeItem(ArrayList<String> arrayList,String path){
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).equals(path)) {
				arrayList.remove(i);
				break;
			}
		}
	}
	
	public void setListeners() {
		chatBackView.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		
	}
	
	public Handler handler = new ImageScanHandler(this);
	
	public static void runImageScan(final ShareSelectImageActivity shareSelectImage) {
		shareSelectImage.queryImages();
		
	}
	
	private void queryImages() {

		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryColumns,
				null, null, null);
		// If the cursor is null, nothing is grouped, yet message 1 is still sent below.
		groupImagesByFolder(cursor);
		
		// Sent even when the scan stopped early on interrupt, so the handler may see a partial
		// folder list.
		handler.sendEmptyMessage(1);
	}
	
	private void groupImagesByFolder(Cursor cursor){
		// 将图片按照图片路径分组
				String path;
				if (cursor != null) {
					if (cursor.moveToFirst()) {

						do {
							// Checking for interrupt on each row lets the thread be stopped
							// mid-scan; the cursor is closed before leaving.
							if (Thread.interrupted()) {
								cursor.close();
								return;
							}

							path = cursor
									.getString(
											cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
							// Keeps everything up to and including the last "/", e.g.
							// "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM/".
							String folderPath = path.substring(0,
									path.lastIndexOf("/") + 1);

							if (folderImages.get(folderPath) != null) {
								// 对于不存在的图片，不添加到列表，但是也不做格式检查
								if (new File(path).exists()) {
								
									// Later images in a folder are put at the front, so the list
									// runs in reverse cursor order. The folder's first image stays
									// at the end and is the one stored without a file-exists
									// check.
									folderImages.get(folderPath).add(0, path);
							
								}
							} else {
								ArrayList<String> imagePathList = new ArrayList<String>();
								imagePathList.add(path);
								folderImages.put(folderPath, imagePathList);
								folderPaths.add(folderPath);
							}
						} while (cursor.moveToNext());
					}
					if (cursor != null) {
						cursor.close();
					}
				}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ok_image) {
			Intent intentData = new Intent(ShareSelectImageActivity.this,
					ShareActivity.class);
			intentData.putStringArrayListExtra("dataList",
					selectedPaths);
			// Result code 9 with "dataList" is the pair ShareActivity.onActivityResult looks for
			// to take the whole selection.
			setResult(9, intentData);
			finish();
		} else if (id == R.id.chat_back_image) {
			// Returns from an opened folder to the folder list on page 0 and hides this back
			// control again.
			viewPager.setCurrentItem(0);
			chatBackView.setVisibility(View.GONE);
		} else if (id == R.id.cancle_tv) {
			finish();
		}

	}
	
	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is handled; repeats and other keys return false.
		if(keyCode== KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0){  
			
			if(chatBackView.getVisibility()==View.VISIBLE){
				//更换为显示文件夹夹列表的ViewPage
				viewPager.setCurrentItem(0);
				chatBackView.setVisibility(View.GONE);
				return true;
			}else if(chatBackView.getVisibility()==View.GONE){
				// With the folder list showing, back closes the screen without setting a result.
				finish();
				return true;
			}
		}  
	 
		return false;  

	} 

	public static Bitmap decodeBitmapOf(ShareSelectImageActivity shareSelectImageActivity, String picPath) {
		return shareSelectImageActivity.decodeSampledBitmap(picPath);
		
	}
	
	/**
	 * The first decode only reads the size; the sample size is then derived against 200 pixels. A
	 * 1000x600 image gives ceil(5.0)=5 and ceil(3.0)=3, and the larger, 5, is used. If either side
	 * is 200 pixels or less, e.g. 1000x150, no sampling is set and the full image is decoded.
	 */
	private Bitmap decodeSampledBitmap(String pathName) {

		// 第一次解码，仅解码图片尺寸
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opts);

		// 计算缩放比

		float scaleX = opts.outWidth / 200f;
		float scaleY = opts.outHeight / 200f;

		int sample_x = (int) Math.ceil(scaleX);
		int sample_y = (int) Math.ceil(scaleY);

		if (sample_x > 1 && sample_y > 1) {

			if (sample_x > sample_y) {
				opts.inSampleSize = sample_x;
			} else {
				opts.inSampleSize = sample_y;
			}
		}

		// 第二次解码，得到bitmap
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, opts);
	}

	/**
	 * Covers list positions start to end-1 and needs listPaths to hold at least end entries.
	 */
	private void recycleBitmaps(int start, int end) {

		Bitmap bitmap;
		for (int i = start; i < end; i++) {
			if ((bitmap = bitmapCache.get(listPaths.get(i))) != null) {
					bitmapCache.remove(listPaths.get(i));
				bitmap.recycle();
			}
		}
	}

	/**
	 * The third argument is the visible count. With first 10, count 6 and total 40, the cached
	 * bitmaps at positions 0 to 9 and 16 to 39 are recycled.
	 */
	@Override
	public void onScroll(AbsListView absListView, int firstItem,
			int lastItem, int totalCount) {
			 
		//回收可视区域之前的Bitmap
		recycleBitmaps(0, firstItem);
		//回收可视区域之后的Bitmap
		recycleBitmaps(firstItem + lastItem , totalCount);
		      
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		
	}
	
	
}
