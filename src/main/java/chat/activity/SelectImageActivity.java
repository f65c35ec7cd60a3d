/*
 * Lets the user pick images from storage. onCreate measures the screen height, finds the views
 * and, if external storage is mounted, shows a progress dialog and starts SelectImageScanRunnable
 * on a new thread. The runnable, the handler and the click listeners all receive this activity.
 * They use the static accessors to set imageDir, read folderList, reach the handler and popup, and
 * call refreshImages or triggerFolderPopup. A folder chosen in the popup comes back through
 * onFolderSelected, which reloads the grid from that folder.
 */
package chat.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirara.koudaifudao.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import unnamed.SelectImageHandler;
import unnamed.SelectImageDismissListener;
import unnamed.SelectImageScanRunnable;
import unnamed.SelectImageTotalClickListener;
import unnamed.SelectImageBackClickListener;
import unnamed.SelectImageCancelClickListener;
import unnamed.SelectImageFilenameFilter;
import unnamed.ImageFolder2;
import unnamed.ImageFolderPopupWindow;
import unnamed.ImageFolderSelectListener;
import unnamed.ImageGridAdapter3;

public class SelectImageActivity extends Activity implements
		ImageFolderSelectListener {

	/**
	 * Null until scanImages shows it, and it stays null when storage is not mounted. It is exposed
	 * through getProgressDialog.
	 */
	private ProgressDialog progressDialog;

	private RelativeLayout bottomLayout;
	TextView cancelView;
	private GridView gridView;
	private ImageGridAdapter3 imageAdapter;
	private int screenHeight;

	private File imageDir; // 要扫描的图片文件夹
	private List<String> imageNames; // 存放图片名称
	private int imageIndex;// 第几张图片

	/* 选择文件夹按钮 */
	TextView totalCountView;// 全部图片
	private TextView backView;// 返回按钮
	/**
	 * Being a set, it holds each path once. setSelectedPaths replaces the whole set rather than
	 * merging into it.
	 */
	private HashSet<String> selectedPaths = new HashSet<String>();
	private List<ImageFolder2> folderList = new ArrayList<ImageFolder2>();

	private ImageFolderPopupWindow folderPopup;
	public int selectedCount = 0;
	public TextView numImageView;
	/**
	 * Created at construction, before onCreate, and passed to every ImageGridAdapter3 this class
	 * builds.
	 */
	private Handler handler = new SelectImageHandler(this);

	public static ProgressDialog getProgressDialog(
			SelectImageActivity selectImageActivity) {
		return selectImageActivity.progressDialog;
	}

	public static void setImageIndex(SelectImageActivity selectImageActivity,
			int i) {
		selectImageActivity.imageIndex = i;
	}

	public static int getImageIndex(SelectImageActivity selectImageActivity) {
		return selectImageActivity.imageIndex;
	}

	public static void setImageDir(SelectImageActivity selectImageActivity,
			File imageDir2) {
		selectImageActivity.imageDir = imageDir2;
	}

	public static ImageGridAdapter3 getImageAdapter(
			SelectImageActivity selectImageActivity) {
		return selectImageActivity.imageAdapter;
	}

	/* SelectHashSet数据封装 */
	public static void setSelectedPaths(SelectImageActivity selectImageActivity,
			HashSet<String> selectedPaths) {
		selectImageActivity.selectedPaths = selectedPaths;
	}

	public static HashSet<String> getSelectedPaths(
			SelectImageActivity selectImageActivity) {
		return selectImageActivity.selectedPaths;
	}

	public static List<ImageFolder2> getFolderList(
			SelectImageActivity selectImageActivity) {
		return selectImageActivity.folderList;
	}

	public static Handler getHandler(SelectImageActivity selectImageActivity) {
		return selectImageActivity.handler;
	}

	public static ImageFolderPopupWindow getFolderPopup(SelectImageActivity selectImageActivity) {
		return selectImageActivity.folderPopup;
	}

	public static void refreshImages(SelectImageActivity selectImageActivity) {
		selectImageActivity.showImages();
	}

	private void showImages() {
		// A null imageDir means nothing was found, so a toast is shown and the grid keeps its
		// current adapter.
		if (imageDir == null) {
			Toast.makeText(getApplicationContext(), "一张图片没扫描到", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		/* 全部图片列表 */
		imageNames = Arrays.asList(imageDir.list());
		imageAdapter = new ImageGridAdapter3(getApplicationContext(),
				imageNames, handler, imageDir.getAbsolutePath());
		gridView.setAdapter(imageAdapter);
	}

	public static void triggerFolderPopup(SelectImageActivity selectImageActivity) {
		selectImageActivity.openFolderPopup();
	}

	private void openFolderPopup() {
		// The height is 70% of the screen, truncated, so a 1920-pixel screen gives 1344. The popup
		// is rebuilt on each call and reports choices back to onFolderSelected.
		folderPopup = new ImageFolderPopupWindow(
				LayoutParams.FILL_PARENT,
				(int) (screenHeight * 0.7),
				folderList,
				LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.list_dir, null)/* 要注意空指针 */);

		folderPopup.setOnDismissListener(new SelectImageDismissListener(this));

		folderPopup.setFolderSelectListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.selectimage);

		/* 获取屏幕大小 */
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Stored for openFolderPopup, which sizes the popup from it.
		screenHeight = outMetrics.heightPixels;

		// Views are found before the scan starts, so gridView already exists when showImages or
		// onFolderSelected later sets its adapter.
		initViews();

		scanImages();

		bindListeners();
	}

	private void scanImages() {
		/* 判断sd卡 */
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		/* 显示进度条 */
		progressDialog = ProgressDialog.show(this, null, "正在加载...");
		new Thread(new SelectImageScanRunnable(this)).start();

	}

	private void initViews() {
		gridView = (GridView) findViewById(R.id.id_gridView);
		backView = (TextView) findViewById(R.id.chat_back_image);
		totalCountView = (TextView) findViewById(R.id.id_total_count);
		bottomLayout = (RelativeLayout) findViewById(R.id.id_bottom_ly);
		cancelView = (TextView) findViewById(R.id.cancle_tv);
		numImageView = (TextView) findViewById(R.id.num_image);
		// The count comes from the static ImageGridAdapter3.selectedImages, so it shows the
		// selections held by that class rather than by this screen.
		numImageView
				.setText(new StringBuilder(String.valueOf(ImageGridAdapter3.selectedImages
						.size())).toString());
	}

	private void bindListeners() {
		/* 监听所有图片按钮 */
		totalCountView.setOnClickListener(new SelectImageTotalClickListener(this));
		backView.setOnClickListener(new SelectImageBackClickListener(this));
		cancelView.setOnClickListener(new SelectImageCancelClickListener(this));

	}

	/* 文件夹接口 */

	@Override
	public void onFolderSelected(ImageFolder2 folder) {
		/* 刷新当前图片集 */
		imageDir = new File(folder.getDir());

		// Only names accepted by SelectImageFilenameFilter are listed. A new adapter replaces the
		// old one before the popup is dismissed.
		imageNames = Arrays.asList(imageDir.list(new SelectImageFilenameFilter(this)));
		imageAdapter = new ImageGridAdapter3(getApplicationContext(),
				imageNames, handler, imageDir.getAbsolutePath());
		gridView.setAdapter(imageAdapter);
		// folderPopup must already exist here. It is set by openFolderPopup, which also registers
		// this activity as its listener.
		folderPopup.dismiss();
	}
}
