/*
 * Shows the current user's friend-circle feed under a header, loading each page with a request
 * whose callback fills list and adapter. The header background can be replaced from the camera
 * (request 1) or the gallery (request 2); both results go through the system crop screen (request
 * 200), and the cropped bitmap is saved and uploaded. initViews must run before loadPage, because
 * it sets currentUser, and loadPage does nothing without a current user.
 */
package chat.activity;

import User.UserInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import chat.entity.InfoList;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.R;
import com.brirara.message.testchatactivity.utils.PicUtil;

import gestureApplication.MyAppLication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.CameraClickListener;
import unnamed.FriendsCircleAdapter;
import unnamed.FriendsCircleData;
import unnamed.FriendsLoadCallback;
import unnamed.FriendsScrollListener;
import unnamed.GalleryClickListener;
import unnamed.PathHelper;
import unnamed.PhotoClickListener;
import unnamed.ShareClickListener;
import unnamed.UploadCallback;

import com.brirara.koudaifudao.view.NewRoundAngleImageView;

public class FriendsCircleActivitys extends Activity {
	private ListView friendsListView;
	private ImageView titleBg, titleImage;

	/**
	 * Downscaled copy of the camera photo that is handed to the crop screen.
	 */
	public File tmpFile = null;

	public List<InfoList> list;
	public FriendsCircleData data;
	public FriendsCircleAdapter adapter;
	/**
	 * Page number of the feed, starting at 1 for the first load.
	 */
	public int page = 1;
	private TextView shareView;
	public int page_count;
	public int page_size;
	private PicUtil picUtil;
	Display display;
	View friendsCircleLvHeader;
	/**
	 * Request 1 reads the camera photo from here; if it is null, that result is ignored.
	 */
	public File photoFile;
	public UserInfo currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friends_circle_list);
		display = getWindowManager().getDefaultDisplay();
		initViews();
		loadPage(page);
		bindListeners();
	}

	private void bindListeners() {
		titleBg.setOnClickListener(new CameraClickListener(this));
		titleImage.setOnClickListener(new GalleryClickListener(this));
		shareView.setOnClickListener(new ShareClickListener(this));
		friendsListView.setOnScrollListener(new FriendsScrollListener(this));

	}



	/********************************* 联网访问、、***************************************************/
	public static void reloadPage(FriendsCircleActivitys context,int page) {
		context.loadPage(page);
	}
	/**
	 * Posts the user id and page number with request code 103; FriendsLoadCallback handles the
	 * reply.
	 */
	private void loadPage(int page2) {
		if (currentUser == null) {
			return;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", currentUser.Userid);
			jsonObject.put("page", page2);

		} catch (Exception e) {
			e.printStackTrace();
		}

		MyAsync async = new MyAsync(this, true, "http://api.tutoring.example/FriendCircle/My", jsonObject, null,
				"请求数据中...", 103);
		async.setFriendCircleListener(new FriendsLoadCallback(this));
		async.startRequest();

	}

	// 初始化控件
	private void initViews() {

		shareView = (TextView) findViewById(R.id.share_tv);
		friendsListView = (ListView) findViewById(R.id.friends_c_listView1);
		friendsListView.setFooterDividersEnabled(false);
		// The header is added before setAdapter, which ListView requires on older Android
		// versions.
		friendsCircleLvHeader = ((LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.friends_circle_lv_header, null, false);
		friendsListView.addHeaderView(friendsCircleLvHeader);

		// The header is part of the list, so its views are found through friendsListView.
		TextView md_nike_name = (TextView) friendsListView
				.findViewById(R.id.circle_my_nike_name);
		titleBg = (ImageView) friendsListView
				.findViewById(R.id.circle_my_title_bg);
		titleImage = (NewRoundAngleImageView) friendsListView
				.findViewById(R.id.circle_my_title_img1);
		md_nike_name.setText("****");

		list = new ArrayList<InfoList>();
		adapter = new FriendsCircleAdapter(FriendsCircleActivitys.this, list);
		friendsListView.setAdapter(adapter);
		try {
			// On SQLException currentUser stays null, so loadPage then sends nothing.
			currentUser = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		picUtil = new PicUtil(this, FriendsCircleActivitys.this);
	}


	public static View.OnClickListener getClickListener(FriendsCircleActivitys mContext){
		return mContext.clickListener;
	}
	/**
	 * Created as the object is constructed, before onCreate runs, with this activity as its
	 * argument.
	 */
	private View.OnClickListener clickListener = new PhotoClickListener(this);
	/**
	 * background bind
	 */
	public static ImageView getTitleBg(FriendsCircleActivitys activity){

		return activity.titleBg;
	}

	/*********************************** 更换背景 *****************************************************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Camera result. inSampleSize 4 decodes at a quarter of the width and height, for example
		// 4000x3000 becomes 1000x750. The image is rewritten as JPEG quality 50 to tmp1.jpg, the
		// original photo is deleted, and the copy is sent to the crop screen.
		if (requestCode == 1) {
			String tm_file = PathHelper.getInstance().getBasePath() + "tmp1.jpg";
			tmpFile = new File(tm_file);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 4;
			if (photoFile == null) {
				return;
			}
			Bitmap bt = BitmapFactory.decodeFile(photoFile.getPath(),
					opts);

			if (bt != null) {
				FileOutputStream outStream = null;
				try {
					outStream = new FileOutputStream(tmpFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}

				bt.compress(Bitmap.CompressFormat.JPEG, 50,
						outStream);
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				if (photoFile != null) {
					photoFile.delete();
				}

				Intent emp = new Intent("com.android.camera.action.CROP");
				emp.setDataAndType(Uri.fromFile(tmpFile), "image/*");
				emp.putExtra("data", intent);
				emp.putExtra("crop", "true");
				// 保证生成图片的大小

				emp.putExtra("aspectX", 16);
				emp.putExtra("aspectY", 9);
				emp.putExtra("outputX", 640);
				emp.putExtra("outputY", 360);
				emp.putExtra("noFaceDetection", true);
				emp.putExtra("return-data", true);
				startActivityForResult(emp, 200);
			}

		} else if (requestCode == 2) {
			if (intent != null && intent.getData() != null) {
				Intent newIntent = new Intent("com.android.camera.action.CROP");
				newIntent.setData(intent.getData());
				newIntent.putExtra("crop", "true");

				newIntent.putExtra("aspectX", 16);
				newIntent.putExtra("aspectY", 9);

				newIntent.putExtra("outputX", 640);
				newIntent.putExtra("outputY", 360);
				newIntent.putExtra("noFaceDetection", true);
				newIntent.putExtra("return-data", true);
				startActivityForResult(newIntent, 200);
			}
		} else if (requestCode == 200) {
			if (intent != null) {
				Bitmap bitmap = intent.getParcelableExtra("data");
				if (bitmap == null) {
					return;
				}
				String path = PathHelper.getInstance().getBasePath() + "123.jpg";
				FileOutputStream stream = null;

				try {
					stream = new FileOutputStream(path);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				MyAsync myasync = new MyAsync(FriendsCircleActivitys.this,
						true, "http://upload.tutoring.example/upload/Index", path, "background", "上传中...", 0);
				myasync.setFriendCircleAddListener(new UploadCallback(this));
				myasync.startRequestWithParams();

			}
		}

	}
}
