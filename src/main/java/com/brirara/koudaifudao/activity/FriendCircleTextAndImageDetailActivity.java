/*
 * Shows one friend-circle post with its likes and comments in a list, and lets the user like,
 * unlike and comment on it. The list adapter reports taps through mHandler: message 12 opens the
 * reply bar for a comment, message 15 stores the post id, endpoint and removal index and then
 * shows a popup, and message 1 hides the input. Popup choices go to itemsOnClick, which either
 * sends the like request or opens the input, while button1 sends the comment. On status 1, both
 * network callbacks change the adapter's data in place and refresh the list instead of reloading
 * the post. The click paths read fields that the handler writes, so the matching message has to
 * arrive first.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.brirara.koudaifudao.adapter.TextAndImgAdapter;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.FriendCircleAddEntity;
import com.brirara.koudaifudao.bean.FriendsCircleComments;
import com.brirara.koudaifudao.bean.MyFriendsCircleData;
import com.brirara.koudaifudao.bean.PraiseData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.FriendCircleTitlePopup;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Type;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class FriendCircleTextAndImageDetailActivity extends BaseActivity {
	
	@BindView(id = R.id.text_image)
	ListView text_image;
	@BindView(id = R.id.bottom_layout)
	RelativeLayout bottom_layout;
	@BindView(id = R.id.bottom_input)
	EditText bottom_input;
	
	String status = "";

	@BindView(id = R.id.item_back, click = true)
	ImageView item_back;
	
	@BindView(id = R.id.button1, click = true)
	Button button1;
	
	MyFriendsCircleData selectItem  = null;
	CoachChatInfo chatInfo;
	
	TextAndImgAdapter mTextAndImgAdapter;
	
	int currentPosition;
	/**
	 * Sent as Pid and AtUserId with a new comment. Message 12 sets them from the tapped comment,
	 * and message 15 resets them to 0.
	 */
	private int commentID,atUserID;
	
	/**
	 * Stays 0 until a handler message sets it. While it is 0, widgetClick falls back to the
	 * "friendCircleId" intent extra.
	 */
	int friendCircleID;
	
	String byName;
	
	FriendCircleTitlePopup titlePopup;
	
	private KJDB db;
	private UserInfo user;
	
	View changeView;
	
	/**
	 * Index in the adapter's likes list to remove after an unlike succeeds. Any negative value
	 * skips the removal.
	 */
	int removeTag;
	
	String requestUrl;
	/**
	 * Label passed to the popup. It flips to "取消" after a like succeeds and back to "点赞" after an
	 * unlike succeeds, so the next popup offers the opposite action.
	 */
	String info = "";
	
	@Override
	public void setRootView() {
		setContentView(R.layout.homepage_detail);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		item_back.setOnClickListener(this);
		button1.setOnClickListener(this);
		db = SingletonDB.getInstance().db;
		// Uses the first stored UserInfo row, so at least one user must be saved before this
		// screen opens.
		user = db.findAll(UserInfo.class).get(0);
		selectItem = (MyFriendsCircleData) getIntent().getExtras().getSerializable("myfriendsdata");
		chatInfo = (CoachChatInfo) getIntent().getExtras().getSerializable("chatinfo");
		mTextAndImgAdapter = new TextAndImgAdapter(FriendCircleTextAndImageDetailActivity.this, selectItem,chatInfo);
		// Gives the adapter this handler so its rows can post messages 1, 12 and 15 back to the
		// activity.
		mTextAndImgAdapter.setmHandler(mHandler);
		mTextAndImgAdapter.notifyDataSetChanged();
		text_image.setAdapter(mTextAndImgAdapter);
	}
	
	/**
	 * Posts the user id, nickname and post id to the given endpoint. On status 1, the like
	 * endpoint appends a PraiseData for the current user and the unlike endpoint removes the like
	 * at removeTag. Any other URL leaves the list unchanged, and the position argument is not
	 * used.
	 */
	private void requestListAdd(int friendCircleId,int position,final String url){
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("Name", user.getNickName());
		params.put("friendCircleId", friendCircleId);
		kjh.post(Config.HttpUrl + url, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson mGson = new Gson();
				Type type = new TypeToken<FriendCircleAddEntity>() {
				}.getType();
				FriendCircleAddEntity circleAddInfo = mGson.fromJson(t, type);
				if (circleAddInfo.getStatus() == 1) {
					if (url.equals("/FriendCircle/Like_add")) {
						info = "取消";
						PraiseData praise = new PraiseData();
						praise.setUserName(user.NickName);
						// The timestamp is in milliseconds and stored as a string, for example
						// "1700000000000".
						praise.setAddTime(System.currentTimeMillis() + "");
						praise.setUserId(user.UserId);
						mTextAndImgAdapter.getmList().getLikes().add(praise);
						mTextAndImgAdapter.notifyDataSetChanged();
					} else if(url.equals("/FriendCircle/like_destory")) {
						info = "点赞";
						if (removeTag >-1) {
							mTextAndImgAdapter.getmList().getLikes().remove(removeTag);
							mTextAndImgAdapter.notifyDataSetChanged();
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
		case R.id.button1:
			// Only an exactly empty field is rejected, so whitespace-only text is still sent.
			if (bottom_input.getText().toString().equals("")) {
				ViewInject.toast("请输入评论内容哦");
			}else {
				// For example, if no row has sent a message yet, friendCircleID is 0 and the post
				// id from the launching intent is used instead.
				if (friendCircleID == 0) {
					requestAddComments(getIntent().getExtras().getInt("friendCircleId"),bottom_input.getText().toString(), commentID, atUserID,currentPosition);
				} else {
					requestAddComments(friendCircleID,bottom_input.getText().toString(), commentID, atUserID,currentPosition);
				}
			}
			break;
		case R.id.item_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the text with cid as the parent comment and uid as the user being replied to. On
	 * status 1, the comment is appended locally rather than the post being fetched again. The
	 * position argument is not used.
	 */
	private void requestAddComments(final int fid,final String editcontent,final int cid,int uid,int position){
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("friendCircleId", fid);
		params.put("info", editcontent);
		params.put("Pid", cid);
		params.put("AtUserId", uid);
		kjh.cleanCache();	
		kjh.post(Config.HttpUrl + "/FriendCircle/Comment_add", params,
				new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson mGson = new Gson();
				Type type = new TypeToken<FriendCircleAddEntity>() {
				}.getType();
				FriendCircleAddEntity circleAddInfo = mGson.fromJson(t, type);
				if (circleAddInfo.getStatus() == 1) {
					Toast.makeText(FriendCircleTextAndImageDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
					FriendsCircleComments commts = new FriendsCircleComments();
					commts.setAddTime(System.currentTimeMillis()+"");
					// byName is null after message 15, so a comment made from the popup has no
					// reply target name.
					commts.setAtUserName(byName);
					if (!editcontent.equals("")&&editcontent!=null) {
						commts.setComment(editcontent);
					}
					commts.setUserName(user.NickName);
					commts.setPid(cid);
					// The new comment is added to selectItem before setmcList hands the same
					// object back to the adapter, so the list shows it without a server round
					// trip.
					selectItem.getComments().add(commts);
					mTextAndImgAdapter.setmcList(selectItem);
					bottom_input.setText("");
					// Clears the input, hides the bar and closes the keyboard so the next reply
					// starts fresh.
					bottom_layout
							.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							bottom_input.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					mTextAndImgAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(FriendCircleTextAndImageDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Message codes come from the adapter: 1 hides the input bar, 12 prepares a reply to a
		// comment, and 15 prepares the like/comment popup for a post.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				bottom_layout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						bottom_input.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 12:
				try {
					status = "adapter";
					// These values stay in fields until button1 is pressed, so the reply goes to
					// the comment that was tapped last.
					currentPosition  = msg.getData().getInt("position");
					friendCircleID   = msg.getData().getInt("friendCircleId");
					byName = msg.getData().getString("byReplayName");
					commentID = msg.getData().getInt("commentID");
					atUserID = msg.getData().getInt("atUserID");
					bottom_layout.setVisibility(View.VISIBLE);
					bottom_input.requestFocus();
					bottom_input.setHint("回复"+byName);
					InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm2.showSoftInput(bottom_input, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 15:
				try {
					friendCircleID = msg.getData().getInt("friendCircleId");
					currentPosition  = msg.getData().getInt("position");
					// Clears the reply target so that choosing comment from the popup posts a
					// top-level comment and not a reply to an earlier tapped comment.
					commentID = 0;
					atUserID = 0;
					byName = null;
					requestUrl = msg.getData().getString("url");
					// getInt returns 0 when "removeP" is absent, so a missing key removes the
					// first like.
					removeTag = msg.getData().getInt("removeP");
					changeView =  (View) msg.obj;
					// The popup is 165 by 40 dp, converted to pixels, and shows info as its like
					// label. It is rebuilt on every message so the label stays current.
					titlePopup = new FriendCircleTitlePopup(FriendCircleTextAndImageDetailActivity.this, FileUtils.dip2px(FriendCircleTextAndImageDetailActivity.this, 165), FileUtils.dip2px(FriendCircleTextAndImageDetailActivity.this, 40),info,itemsOnClick);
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
	
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before the chosen action, so the keyboard can open over the
			// list.
			titlePopup.dismiss();
			switch (v.getId()) {
			case R.id.zan_layouts:
				// requestUrl decides whether this is a like or an unlike, using the values stored
				// by the last message 15.
				requestListAdd(friendCircleID, currentPosition,requestUrl);
				break;
			case R.id.comm_layout:
				bottom_layout.setVisibility(View.VISIBLE);
				bottom_input.requestFocus();
				InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.showSoftInput(findViewById(R.id.comm_layout), 0);
				break;
			}
			// Runs after either choice, and also for clicks on any other view id.
			mTextAndImgAdapter.notifyDataSetChanged();
		}
	};
}
