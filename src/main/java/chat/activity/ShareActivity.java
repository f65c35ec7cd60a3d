/*
 * Builds a friend-circle post from the text in an edit box plus images picked from the album
 * screen or taken with the camera. Picked images live in the static SelectedImages list, which the
 * grid adapter shows. The grid is refreshed on each resume and the list is emptied on destroy.
 * Clicks go to separate listener classes, and static helpers such as startUploadOf,
 * submitContentOf and checkSdCard give those classes a way into private members. An upload runs on
 * a ShareUploadThread with a ShareUploadPostExecute bound to one image path, and submitContent
 * posts the text with a URL as JSON through MyAsync.
 */
package chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.BaseActivity;
import com.brirara.koudaifudao.R;
import com.brirara.message.testchatactivity.https.task.PostExecute;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import com.brirara.koudaifudao.utils.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import unnamed.SelectedImages;
import unnamed.ShareHandler;
import unnamed.ShareAlbumClickListener;
import unnamed.ShareCameraClickListener;
import unnamed.ShareSendClickListener;
import unnamed.ShareBackClickListener;
import unnamed.ShareUploadPostExecute;
import unnamed.ShareUploadThread;
import unnamed.ShareSubmitCallback;
import unnamed.ShareUnregisterRunnable;
import unnamed.ShareImageGridAdapter;

/**
 * @Description 分享图片页
 */
public class ShareActivity extends BaseActivity {
	/** 发表的文本消息 */
	private EditText contentEdit;

	/**
	 * Taken from the "userID" intent extra, 0 when absent, and sent as "userid" in the post body.
	 */
	int userId;

	private String pendingPath = null;

	private Bitmap pendingBitmap = null;
	private GridView picGridView;
	private ShareImageGridAdapter gridAdapter;

	TextView titleView;
	private TextView backView;
	private TextView sendView;
	public String content;

	private String addPath = "/FriendCircle/FriendCircle_Add";// 发表内容的接口路径
	public DisplayImageOptions imageOptions;

	private String uploadPath = "/Upload/BatchUpload";

	private final static File shareImageDir = new File(
			Environment.getExternalStorageDirectory() + "/Gesture/shareimage");

	/**
	 * Static, so the list is shared by every instance of this screen and survives after the
	 * activity is destroyed.
	 */
	public static ArrayList<String> imagePaths = new ArrayList<String>();
	public ArrayList<String> pendingUploads = null;

	float screenWidth;
	float screenHeight;
	ImageView cameraButton, albumButton;

	/**
	 * Created with a reference to this activity, so work running on other threads can post back to
	 * the UI thread.
	 */
	public Handler handler = new ShareHandler(this);
	/** 上传进度条dialog */
	public ProgressDialog progressDialog;
	public PostExecute postExecute;

	/**
	 * Static accessors like this one let the helper listener and handler classes reach private
	 * fields without widening their visibility.
	 */
	public static ShareImageGridAdapter getGridAdapter(ShareActivity shareActivity) {
		return shareActivity.gridAdapter;
	}

	public static EditText getContentEdit(ShareActivity shareActivity) {
		return shareActivity.contentEdit;
	}

	@Override
	protected void onResume() {

		// Android delivers onActivityResult before onResume, so refreshing here shows the images
		// just added by the album or camera result.
		gridAdapter.refresh();

		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_add)
				.showImageForEmptyUri(R.drawable.head_max)
				.showImageOnFail(R.drawable.icon_fail)
				.displayer(new RoundedBitmapDisplayer(0)).considerExifParams(true).build();

		Intent intentData = this.getIntent();
		// getIntExtra returns 0 when "userID" is missing, so a post without it goes out with
		// userid 0.
		userId = intentData.getIntExtra("userID", 0);

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		initViews();
		registerConnectionReceiver();
		progressDialog = new ProgressDialog(this);

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("");
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage("图片上传中，请稍后");
		progressDialog.setIndeterminate(false);
		// The dialog can be dismissed with the back key but not by touching outside it.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);

	}

	private void registerConnectionReceiver() {
		// 相册
		albumButton.setOnClickListener(new ShareAlbumClickListener(this));

		// 相机
		cameraButton.setOnClickListener(new ShareCameraClickListener(this));

		// 发表
		sendView.setOnClickListener(new ShareSendClickListener(this));

		// 返回
		backView.setOnClickListener(new ShareBackClickListener(this));
	}

	/** 初始化页面的view控件 */
	private void initViews() {
		backView = (TextView) findViewById(R.id.share_back);
		sendView = (TextView) findViewById(R.id.send_tv);
		contentEdit = (EditText) findViewById(R.id.et_mblog);
		titleView = (TextView) findViewById(R.id.titleName_share);
		titleView.setText("分享到口袋朋友圈");
		picGridView = (GridView) findViewById(R.id.insert_pic_gridview);
		albumButton = (ImageView) findViewById(R.id.xiangce);
		cameraButton = (ImageView) findViewById(R.id.xiangji);
		// The adapter is created after the grid is found, so it must stay after the findViewById
		// calls above.
		gridAdapter = new ShareImageGridAdapter(ShareActivity.this, ShareActivity.this);
		picGridView.setAdapter(gridAdapter);

	}

	public static void startUploadOf(ShareActivity shareActivity,
			String imagePath) {
		shareActivity.startUpload(imagePath);
		
	}
	
	private void startUpload(String imagePath) {

		// Each call replaces postExecute, so the activity only holds the callback for the most
		// recent image path.
		postExecute = new ShareUploadPostExecute(ShareActivity.this, imagePath);
		new ShareUploadThread(ShareActivity.this).start();
		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// removeAll with the list itself empties it, so the next share screen starts with no
		// selected images and a count of 0.
		SelectedImages.items.removeAll(SelectedImages.items);
		SelectedImages.count = 0;

	}

	public static void submitContentOf(ShareActivity shareActivity,String content,String url) {
		shareActivity.submitContent(content,url);
		
	}
	
	private void submitContent(String content, String url) {

		JSONObject Data = new JSONObject();

		String IMG_URL = "http://api.app.example" + addPath;


		try {
			Data.put("userid", userId);
			// The URL is appended in square brackets after the text, e.g. content "hi" and url
			// "a.jpg" give "hi[a.jpg]"; type is always 4.
			Data.put("Info", content + "[" + url + "]");
			Data.put("type", 4);

		} catch (Exception e) {
			// A failed put is only printed, and the request below is still sent with whatever
			// fields were set.
			e.printStackTrace();
		}

		MyAsync task = new MyAsync(ShareActivity.this, true, IMG_URL, Data,
				null, "提交内容中...", 104);
		task.setFriendCircleAddListener(new ShareSubmitCallback(ShareActivity.this));
		task.startRequest();
		}

	/** 返回图片的处理 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String timeStamp;
		Bitmap bitmap;
		// The album screen answers 9 with the whole selection in "dataList".
		if (resultCode == 9 && data != null) {
			SelectedImages.select(data.getStringArrayListExtra("dataList"));
			return;
		}
		// Camera shots are only kept while fewer than 9 images are selected; at 9 the result is
		// dropped.
		if (SelectedImages.items.size() < 9) {
			// An OK result is the camera's, carrying a Bitmap under the "data" extra.
			if (resultCode == RESULT_OK) {
				// The current time in milliseconds names the saved file, and the same string
				// builds the ImageItem path so the two match.
				timeStamp = String.valueOf(System.currentTimeMillis());
				bitmap = (Bitmap) (data.getExtras()).get("data");
				SelectedImages.saveBitmap(bitmap, timeStamp);
				ImageItem ii = new ImageItem();
				ii.setBitmap(bitmap);
				ii.setImagePath(SelectedImages.imageDir + timeStamp
						+ ".JPEG");
				SelectedImages.items.add(ii);
				}

		}
	}

	public static boolean checkSdCard(ShareActivity shareActivity) {
		return shareActivity.isSdCardAvailable();
		
	}
	
	private boolean isSdCardAvailable() {

		String state = Environment.getExternalStorageState();
		// Any state other than MEDIA_MOUNTED counts as unavailable, including a read-only mount.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.v("TestFile",
					"SD card is not avaiable/writeable right now.");

			return false;
		}

		else
			return true;
	}

	// 在新线程中执行
	public void unregisterConnectionReceiver() {

		// The runnable gets this activity and runs off the UI thread.
		new Thread(new ShareUnregisterRunnable(ShareActivity.this)).start();

	}

}
