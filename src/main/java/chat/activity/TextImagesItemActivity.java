/*
 * Shows one courseware item from the launch intent in a list backed by TextImagesAdapter, and lets
 * the current user comment on it or reply through a bottom input bar. onCreate reads the item and
 * a launch flag from the intent. initViews then loads the user from the local database and builds
 * the adapter, and bindListeners wires the send and back buttons. Comments and replies are posted
 * through MyAsync to a caller-supplied path on a fixed host, each with a listener that gets the
 * response; both are skipped when no user was loaded.
 */
package chat.activity;

import com.brirara.koudaifudao.bean.HomePageInfo;
import User.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.pop.TitlePopup;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.BaseActivity;
import com.brirara.koudaifudao.R;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import org.json.JSONObject;

import unnamed.ItemHandler;
import unnamed.ItemClickListener;
import unnamed.ItemSendListener;
import unnamed.ItemBackListener;
import unnamed.ItemCommentListener;
import unnamed.ItemReplyListener;
import unnamed.TextImagesAdapter;

public class TextImagesItemActivity extends BaseActivity {
	private RelativeLayout bottomLayout;
	private EditText inputField;
	/**
	 * Given to the adapter in initViews, so the adapter's messages are handled by an ItemHandler
	 * bound to this activity.
	 */
	Handler handler = new ItemHandler(this);
	private TextView backButton;
	private Button sendButton;
	public String replyText = "";
	public int itemId;
	public String itemName;
	public String itemText;
	public int commentCount;
	public int likeCount;
	public int itemPosition;
	public UserInfo userInfo;
	private TitlePopup popup;
	public int selectedPosition;
	private View overlayView;
	ListView listView;
	/**
	 * Static, so the latest launch's flag outlives the instance and can be read without one; it is
	 * -1 when the intent carries no flag.
	 */
	public static int launchFlag = -1;
	public TextImagesAdapter adapter;
	/**
	 * Relative add-comment endpoint, read by helpers through getCommentPath and prefixed with the
	 * host when posted.
	 */
	private String commentAddPath = "/FriendCircle/Comment_add";
	/**
	 * Stays null when the intent has no extras, and the adapter is then built with null.
	 */
	public HomePageInfo homePageInfo = null;

	/**
	 * Static accessors let helper classes set or read private fields, with the activity passed
	 * explicitly.
	 */
	public static void setOverlayView(TextImagesItemActivity mContext,
			View mOverlayView) {
		mContext.overlayView = mOverlayView;
	}

	public static void setPopup(TextImagesItemActivity mContext,
			TitlePopup mPopup) {
		mContext.popup = mPopup;
	}

	public static TitlePopup getPopup(TextImagesItemActivity mContext) {
		return mContext.popup;
	}

	public static String getCommentPath(TextImagesItemActivity mContext) {
		return mContext.commentAddPath;
	}

	public static RelativeLayout getBottomLayout(TextImagesItemActivity mContext) {
		return mContext.bottomLayout;
	}

	public static EditText getInputField(TextImagesItemActivity mContext) {
		return mContext.inputField;
	}

	// 点击监听
	private View.OnClickListener clickListener = new ItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.textimage_item);
		Intent intent = getIntent();
		Bundle mBundle = intent.getExtras();
		launchFlag = getIntent().getIntExtra("flag", -1);
		if (mBundle != null) {
			// The item arrives as a Serializable under the key Courseware.
			homePageInfo = (HomePageInfo) mBundle.getSerializable("Courseware");
		}
		// initViews must run first, because bindListeners uses the buttons it finds.
		initViews();
		bindListeners();
	}
	
	


	private void bindListeners() {
		// 绑定发送点击监听
		sendButton.setOnClickListener(new ItemSendListener(this));
		// 绑定返回点击监听
		backButton.setOnClickListener(new ItemBackListener(this));

	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.item_back);
		sendButton = (Button) findViewById(R.id.button1);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		// The input bar starts hidden.
		bottomLayout.setVisibility(View.GONE);
		inputField = (EditText) findViewById(R.id.bottom_input);
		// 从数据库读取当前用户
		try {
			// On SQLException userInfo stays null, and postComment and postReply then send
			// nothing.
			userInfo = MyAppLication.userDao.queryBuilder()
					.queryForFirst();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		listView = (ListView) findViewById(R.id.text_image);
		// The adapter gets the item and this activity's handler before the list view uses it.
		adapter = new TextImagesAdapter(TextImagesItemActivity.this, homePageInfo);
		adapter.setHandler(handler);
		listView.setAdapter(adapter);

	}

	/**
	 * 获取点击监听
	 * 
	 * @return
	 */
	public static View.OnClickListener getClickListener(
			TextImagesItemActivity mContext) {
		return mContext.clickListener;
	}

	public static void invokeSubmitComment(TextImagesItemActivity testActivity,
			int friendCircleId, int position, String path) {
		testActivity.postComment(friendCircleId, position, path);
	}

	/**
	 * 提交评论
	 * 
	 * @param friendCircleId
	 * @param position
	 * @param path
	 */
	private void postComment(int friendCircleId, int position, String path) {
		// With no user loaded, nothing is sent and no feedback is shown.
		if (userInfo == null) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		// The host is fixed and path selects the action, for example the path from getCommentPath.
		String mServitcePath = "http://api.appserver.example" + path;
		try {
			jsonObject.put("userid", userInfo.Userid);
			jsonObject.put("Name", userInfo.getNickName());
			jsonObject.put("friendCircleId", friendCircleId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyAsync myAsync = new MyAsync(TextImagesItemActivity.this, true,
				mServitcePath, jsonObject, null, "提交内容中...", 104);

		// ItemCommentListener gets the path along with the response.
		myAsync.setFriendCircleAddListener(new ItemCommentListener(this, path));

		myAsync.startRequest();
	}

	public static void invokeReply(TextImagesItemActivity testActivity,
			int friendCircleId, String content, int pId, int userId,
			int position, String path) {
		testActivity.postReply(friendCircleId, content, pId, userId, position,
				path);
	}

	/**
	 * 提交回复
	 * 
	 * @param friendCircleId
	 * @param content
	 * @param pId
	 * @param userId
	 * @param position
	 * @param path
	 */
	private void postReply(int friendCircleId, String content, int pId, int userId,
			int position, String path) {
		if (userInfo == null) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		// The reply payload carries the user id, friendCircleId, the reply text as info, Pid and
		// AtUserId.
		String mServitcePath = "http://api.appserver.example" + path;
		try {
			jsonObject.put("userid", userInfo.Userid);
			jsonObject.put("friendCircleId", friendCircleId);
			jsonObject.put("info", content);
			jsonObject.put("Pid", pId);
			jsonObject.put("AtUserId", userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyAsync myAsync = new MyAsync(TextImagesItemActivity.this, true,
				mServitcePath, jsonObject, null, "提交内容中...", 104);

		// ItemReplyListener gets the reply text and pId along with the response.
		myAsync.setFriendCircleAddListener(new ItemReplyListener(this, content,
				pId));

		myAsync.startRequest();

	}
}
