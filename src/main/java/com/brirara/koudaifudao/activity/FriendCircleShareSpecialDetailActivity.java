/*
 * Shows one friend-circle post, taken from the starting Intent, as a single-row list where the
 * user can like, unlike or comment on it. The adapter reports taps to mHandler: message 12 opens
 * the input bar as a reply to a comment, and message 15 stores the post id, position, request url
 * and like index in fields before opening the like/comment popup. The popup listener and the send
 * button read those fields to call requestListAdd or requestAddComments. Each of these posts to
 * the server and, when the reply has status 1, changes the adapter's list in place and refreshes
 * it.
 */
package com.brirara.koudaifudao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.FriendsCircleAdapter;
import com.brirara.koudaifudao.bean.FriendCircleAddEntity;
import com.brirara.koudaifudao.bean.FriendsCircleComments;
import com.brirara.koudaifudao.bean.MyFriendsCircleData;
import com.brirara.koudaifudao.bean.PraiseData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.FriendCircleTitlePopup;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 朋友圈分享之详情
 */
public class FriendCircleShareSpecialDetailActivity extends BaseActivity {
	@BindView(id = R.id.sharecourseListView)
	ListView sharecourseListView;
	@BindView(id = R.id.item_back, click = true)
	ImageView item_back;
	@BindView(id = R.id.button1, click = true)
	Button button1;
	/**
	 * First stored UserInfo row; its UserId goes into both requests, and its nickname is shown on
	 * the likes and comments added locally.
	 */
	private UserInfo user;
	private KJDB db;
	@BindView(id = R.id.bottom_layout)
	RelativeLayout bottom_layout;// 评论框布局
	@BindView(id = R.id.bottom_input)
	EditText bottom_input;

	/**
	 * Single-element list that wraps the post from the Intent and is the adapter's data;
	 * requestAddComments passes it back through setmcList.
	 */
	List<MyFriendsCircleData> result;
	FriendsCircleAdapter friendsCircleAdapter;
	/**
	 * Name of the person being replied to: set by message 12, cleared to null by the popup's
	 * comment action, and copied into the new comment's at-user name.
	 */
	String byName;
	private int commentID;
	private int atUserID;
	private KJHttp kjh;
	/**
	 * Holds "adapter" after a reply tap, so the send button passes commentID and atUserID; any
	 * other value sends 0 for both.
	 */
	String status = "";
	int friendCircleID;
	int currentPosition;
	MyFriendsCircleData selectItem;
	FriendCircleTitlePopup titlePopup;// 评论弹框
	View changeView;
	/**
	 * Index of a like in the post's like list, from message 15; a successful unlike removes it
	 * only when it is not negative.
	 */
	int removeTag;
	/**
	 * Server path from the adapter; it picks the popup label and is also the endpoint
	 * requestListAdd posts to.
	 */
	String requestUrl;
	String info = "";

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.sharecourse_detail);

	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Needs at least one stored UserInfo row, because get(0) throws on an empty table.
		db = SingletonDB.getInstance().db;
		List<UserInfo> list = db.findAll(UserInfo.class);
		user = list.get(0);
		item_back.setOnClickListener(this);
		// The caller must put a MyFriendsCircleData under "myfriendsdata"; getExtras() and the
		// cast depend on it.
		selectItem = (MyFriendsCircleData) getIntent().getExtras().getSerializable("myfriendsdata");
		result = new ArrayList<MyFriendsCircleData>();
		result.add(selectItem);
		friendsCircleAdapter = new FriendsCircleAdapter(this, user.UserRole, result);
		// Hands mHandler to the adapter so that row taps can reach this activity as messages.
		friendsCircleAdapter.setmHandler(mHandler);
		sharecourseListView.setAdapter(friendsCircleAdapter);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// Hides the friend-circle badge that MainActivity holds in a static view.
				MainActivity.pengyouquan_not.setVisibility(View.GONE);
				break;

			case 12:
				try {
					status = "adapter";
					// Stores the reply target so the send button can later build a reply to this
					// comment.
					currentPosition = msg.getData().getInt("position");
					byName = msg.getData().getString("byReplayName");
					commentID = msg.getData().getInt("commentID");
					atUserID = msg.getData().getInt("atUserID");
					bottom_layout.setVisibility(View.VISIBLE);
					bottom_input.requestFocus();
					bottom_input.setHint("回复" + byName);

					// 显示键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(bottom_input, 0);

					// Scrolls so that the row at currentPosition sits 20 px below the top of the
					// list.
					sharecourseListView.setSelectionFromTop(currentPosition, 20);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 15:
				try {
					friendCircleID = msg.getData().getInt("friendCircleId");
					currentPosition = msg.getData().getInt("position");
					requestUrl = msg.getData().getString("url");
					removeTag = msg.getData().getInt("removeP");
					// The tapped view is kept in changeView and is also the popup's anchor.
					changeView = (View) msg.obj;
					// The popup label follows this post's like state, as given by the request url
					// the adapter passes for it.
					SharedPreferences sharedata = getSharedPreferences("collect", MODE_PRIVATE);
					String name = "/FriendCircle/like_destory".equals(requestUrl) ? "取消" : "点赞";

					// The popup is 165 by 40 dp, converted to pixels with FileUtils.dip2px.
					titlePopup = new FriendCircleTitlePopup(FriendCircleShareSpecialDetailActivity.this, FileUtils.dip2px(
							FriendCircleShareSpecialDetailActivity.this, 165), FileUtils.dip2px(FriendCircleShareSpecialDetailActivity.this, 40), name,
							itemsOnClick);
					titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
					titlePopup.show((View) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}

		};
	};

	// 按钮单机监听
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {

			// 隐藏弹出窗口
			titlePopup.dismiss();
			// zan_layouts sends the stored like or unlike request, while comm_layout starts a
			// top-level comment.
			switch (v.getId()) {
			case R.id.zan_layouts:
				requestListAdd(friendCircleID, currentPosition, requestUrl);
				break;

			case R.id.comm_layout:
				// Clearing status and byName makes the next send post Pid and AtUserId as 0, with
				// no at-user name.
				status = "";
				byName = null;
				bottom_layout.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 
	 * 朋友圈添加删除点赞
	 * 
	 * @param friendCircleId
	 * @param position
	 * @param requestUrl
	 */
	private void requestListAdd(final int friendCircleId, final int position, final String requestUrl) {
		HttpConfig config = new HttpConfig();
		// Each call builds a new KJHttp from a fresh HttpConfig and clears its cache before
		// posting.
		kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("Name", user.getNickName());
		params.put("friendCircleId", friendCircleId);
		kjh.post(Config.HttpUrl + requestUrl, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				Gson gson = new Gson();
				Type type = new TypeToken<FriendCircleAddEntity>() {
				}.getType();
				FriendCircleAddEntity circleAddInfo = gson.fromJson(t, type);
				// 根据服务器返回数据判断下一步操作
				if (circleAddInfo.getStatus() == 1) {
					// Only the two known paths change the list. A non-1 status or a request
					// failure leaves the list and the preference unchanged.
					if (requestUrl.equals("/FriendCircle/Like_add")) {
						info = "取消";
						SharedPreferences mySharedPreferences = getSharedPreferences("collect",
								Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						// The "collect" preference records "取消" after a like and "点赞" after an
						// unlike; this screen's popup takes its label from the request url instead.
						editor.putString("name", info);
						editor.commit();

						// Adds a local like with the user's nickname, id and current time in
						// milliseconds, so the row updates without reloading the post.
						PraiseData like = new PraiseData();
						like.setUserName(user.getNickName());
						like.setAddTime(System.currentTimeMillis() + "");
						like.setUserId(user.getUserId());
						friendsCircleAdapter.getmList().get(position).getLikes().add(like);// 添加赞
						friendsCircleAdapter.notifyDataSetChanged();
					} else if (requestUrl.equals("/FriendCircle/like_destory")) {
						info = "点赞";
						SharedPreferences mySharedPreferences = getSharedPreferences("collect",
								Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						editor.putString("name", info);
						editor.commit();
						// With removeTag 2, the third like is removed; a negative value removes
						// nothing.
						if (removeTag > -1) {
							friendsCircleAdapter.getmList().get(position).getLikes().remove(removeTag);
							friendsCircleAdapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {

		case R.id.item_back:
			// Sends the home-change broadcast with "what" set to 1 before closing the screen.
			sendBroadcast(new Intent("com.brirara.koudaifudao.home.change").putExtra("what", 1));
			finish();
			break;
		case R.id.button1:
			// Empty input only shows a toast, so nothing is sent.
			if (bottom_input.getText().toString().isEmpty()) {
				ViewInject.toast("请输入评论内容哦");
			} else {
				// A reply passes the stored comment and user ids, while a top-level comment passes
				// 0 for both.
				if (status.equals("adapter")) {
					// commentID 被回复人ID Position为对象列表中的位置
					requestAddComments(friendsCircleAdapter.getmList().get(currentPosition).getFriendCircleId(),
							bottom_input.getText().toString(), commentID, atUserID, currentPosition);
				} else {
					requestAddComments(friendsCircleAdapter.getmList().get(currentPosition).getFriendCircleId(),
							bottom_input.getText().toString(), 0, 0, currentPosition);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 发送评论
	 * 
	 * @param fid
	 * @param editcontent
	 * @param cid
	 * @param uid
	 * @param position
	 */
	private void requestAddComments(int fid, final String editcontent, final int cid, final int uid, final int position) {
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("friendCircleId", fid);
		params.put("info", editcontent);
		// Pid is the id of the comment being replied to and AtUserId is the replied user; both are
		// 0 for a top-level comment.
		params.put("Pid", cid);
		params.put("AtUserId", uid);

		kjh.post(Config.HttpUrl + "/FriendCircle/Comment_add", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				Gson gson = new Gson();
				Type type = new TypeToken<FriendCircleAddEntity>() {
				}.getType();
				FriendCircleAddEntity circleAddInfo = gson.fromJson(t, type);
				// 根据服务器返回数据判断下一步操作
				if (circleAddInfo.getStatus() == 1) {
					Toast.makeText(FriendCircleShareSpecialDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
					FriendsCircleComments commts = new FriendsCircleComments();
					commts.setAddTime(System.currentTimeMillis() + "");
					// byName is null for a top-level comment, so the new comment then has no
					// at-user name.
					commts.setAtUserName(byName);
					if (!editcontent.equals("") && editcontent != null) {
						commts.setComment(editcontent);
					}
					commts.setUserName(user.NickName);
					commts.setPid(cid);
					friendsCircleAdapter.getmList().get(position).getComments().add(commts);
					// Gives the adapter the same result list it already displays, which now holds
					// the new comment.
					friendsCircleAdapter.setmcList(result);
					// Clears and hides the input bar and the keyboard only after a success, so
					// text that fails to send stays in the box.
					bottom_input.setText("");
					bottom_layout.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					friendsCircleAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(FriendCircleShareSpecialDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Toast.makeText(FriendCircleShareSpecialDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
