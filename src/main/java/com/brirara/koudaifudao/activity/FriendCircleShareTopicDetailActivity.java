/*
 * Shows one friend-circle post as a single-row list and lets the user like it, unlike it, comment
 * on it or reply to one of its comments. The adapter reports taps through mHandler. Message 12
 * fills the reply fields and opens the input bar. Message 15 stores the row's id, request URL and
 * like index, then opens a popup whose listener either sends the like request or opens the bar for
 * a plain comment. When the server returns status 1, the change is applied to the adapter's list
 * in place and the list is redrawn, with no reload.
 */
package com.brirara.koudaifudao.activity;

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
 *	分享圈话题详情界面
 */
public class FriendCircleShareTopicDetailActivity extends BaseActivity{

	@BindView(id=R.id.sharetopicListView)ListView sharetopicListView;
	@BindView(id=R.id.bottom_layout)RelativeLayout bottom_layout;
	@BindView(id=R.id.bottom_input)EditText bottom_input;
	@BindView(id=R.id.item_back,click=true) ImageView item_back;
	@BindView(id=R.id.button1,click=true) Button button1;
	
	FriendsCircleAdapter friendsCircleAdapter;
	int friendCircleID;
	String requestUrl;
	/**
	 * Index of the current user's like in the row's likes list, or a negative value when that user
	 * has no like there; after an unlike succeeds it is the index that gets removed.
	 */
	int removeTag;
	View changeView;
	int currentPosition;//当然的操作点在listView中的位置
	/**
	 * "adapter" means message 12 set up a reply to a comment; an empty string means a plain
	 * comment on the post.
	 */
	String status = "";//状态判断
	String byName;
	MyFriendsCircleData selectItem;
	/**
	 * Holds only the item passed in the intent, so the list always has one row.
	 */
	List<MyFriendsCircleData> result;
	private KJHttp kjh;
	private KJDB db;
	private UserInfo user;
	private int atUserID;//点击那个实体@的话语获取的那个实体的userid
	private int commentID;//commentid
	FriendCircleTitlePopup titlePopup;
	String info = "";	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * these cases update views on that thread.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {	
			super.handleMessage(msg);
			switch (msg.what) {
			// A tap on a comment in the adapter: the bar opens in reply mode, and the reply target
			// comes from the message bundle.
			case 12:
				try 
				{
					status = "adapter";
					currentPosition = msg.getData().getInt("position");
					byName = msg.getData().getString("byReplayName");
					commentID = msg.getData().getInt("commentID");
					atUserID = msg.getData().getInt("atUserID");
					bottom_layout.setVisibility(View.VISIBLE);
					bottom_input.requestFocus();
					bottom_input.setHint("回复"+ byName);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(bottom_input, 0);	
					// Scrolls the row to 20 pixels below the list top so the tapped item stays in
					// view while the keyboard opens.
					sharetopicListView.setSelectionFromTop(currentPosition, 20);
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
					// The tapped view also anchors the popup below.
					changeView = (View)msg.obj;
					// 点赞
					SharedPreferences zanshps = getSharedPreferences("collect", MODE_PRIVATE);
					// The popup's label follows this row: "取消" when removeTag finds the current
					// user's like in it, else "点赞".
					String name = removeTag > -1 ? "取消" : "点赞";
					// The popup is 165 by 40 dp, converted to pixels for the current screen
					// density.
					titlePopup = new FriendCircleTitlePopup(
							FriendCircleShareTopicDetailActivity.this,
							FileUtils.dip2px(FriendCircleShareTopicDetailActivity.this, 165),
							FileUtils.dip2px(FriendCircleShareTopicDetailActivity.this, 40), name, itemsOnClick);
					titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
					titlePopup.show((View)msg.obj);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				//分享圈的小红点
			case 2:
				MainActivity.pengyouquan_not.setVisibility(View.GONE);
			default:
				break;
			}
		};
	};
	
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.sharetopic_detail);
	}
	
	@Override
	public void initWidget() {
		super.initWidget();	
		db = SingletonDB.getInstance().db;
		// Uses the first stored UserInfo row; an empty table makes get(0) throw.
		user = db.findAll(UserInfo.class).get(0);
		item_back.setOnClickListener(this);
		
		// The activity needs a serializable "myfriendsdata" extra; without extras, getExtras()
		// returns null and this line throws.
		selectItem = (MyFriendsCircleData)getIntent().getExtras().getSerializable("myfriendsdata");
		result = new ArrayList<MyFriendsCircleData>();
		result.add(selectItem);
		friendsCircleAdapter = new FriendsCircleAdapter(FriendCircleShareTopicDetailActivity.this, user.UserRole, result);
		// Gives the adapter this handler so its row taps reach the cases above.
		friendsCircleAdapter.setmHandler(mHandler);
		sharetopicListView.setAdapter(friendsCircleAdapter);
		
		
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);		
		switch (v.getId()) {
		case R.id.button1:     //发送
			// Empty input stops with a toast, so no request is sent.
			if (bottom_input.getText().toString().isEmpty()) {
				ViewInject.toast("请输入评论内容哦");
				break;
			}
			// In reply mode the target comment's id and user id go out as Pid and AtUserId;
			// otherwise both are sent as 0.
			if (status.equals("adapter")) {
				requestAddComments(friendsCircleAdapter.getmList().get(currentPosition).getFriendCircleId(), bottom_input.getText().toString(),commentID,atUserID, currentPosition);			
			} else {
				requestAddComments(friendsCircleAdapter.getmList().get(currentPosition).getFriendCircleId(), bottom_input.getText().toString(),0,0, currentPosition);			
			}
			break;
		case R.id.item_back:
			sendBroadcast(new Intent("com.brirara.koudaifudao.home.change").putExtra("what", 1));
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the comment to Comment_add. On status 1 it builds a local comment, appends it to the
	 * row at position, clears and hides the input bar, and redraws; any other status shows a
	 * failure toast.
	 */
	private void requestAddComments(int fid, final String editcontent,final int cid,int uid, final int position) {
		HttpConfig config = new HttpConfig();
		// A new KJHttp is created for each request and kept in kjh.
		kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("friendCircleId", fid);
		params.put("info", editcontent);
		params.put("Pid", cid);
		params.put("AtUserId", uid);
		kjh.post(Config.HttpUrl + "/FriendCircle/Comment_add", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<FriendCircleAddEntity>() {}.getType();
				FriendCircleAddEntity circleAddInfo = gson.fromJson(t, type);
						
				if (circleAddInfo.getStatus() == 1) {
					Toast.makeText(FriendCircleShareTopicDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
					
					FriendsCircleComments commts = new FriendsCircleComments();
					// The local time is the current epoch milliseconds as a string, not a server
					// value.
					commts.setAddTime(System.currentTimeMillis() + "");
					// byName is null for a plain comment because the popup's comment branch clears
					// it.
					commts.setAtUserName(byName);
					if (!editcontent.equals("") && editcontent != null) {
						commts.setComment(editcontent);
					}
					commts.setUserName(user.NickName);
					commts.setPid(cid);
					
					friendsCircleAdapter.getmList().get(position).getComments().add(commts);
					// Passes the same list the adapter already holds.
					friendsCircleAdapter.setmcList(result);
					bottom_input.setText("");
					bottom_layout.setVisibility(View.GONE);
					
					// 关闭软件键盘
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(bottom_input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					friendsCircleAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(FriendCircleShareTopicDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}
	
	/**
	 * url decides the action. An exact match on "/FriendCircle/Like_add" adds a local like, and
	 * "/FriendCircle/like_destory" removes one. Any other url, or a status other than 1, changes
	 * nothing locally.
	 */
	private void requestListAdd(int friendCircleId, final int position, final String url) {
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		// Clears the client cache before the post.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("Name", user.getNickName());
		params.put("friendCircleId", friendCircleId);
		kjh.post(Config.HttpUrl + url, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<FriendCircleAddEntity>() {}.getType();											
				FriendCircleAddEntity circleAddInfo = gson.fromJson(t, type);
				
				if (circleAddInfo.getStatus() == 1) {
					if (url.equals("/FriendCircle/Like_add")) {
						// The new popup label is saved as "name" in the "collect" preferences
						// after each successful like or unlike.
						info = "取消";
						SharedPreferences mySharedPreferences = getSharedPreferences("collect", MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						editor.putString("name",info);
						editor.commit();
						
						PraiseData like = new PraiseData();
						like.setUserName(user.NickName);
						like.setAddTime(System.currentTimeMillis() + "");
						like.setUserId(user.UserId);
						friendsCircleAdapter.getmList().get(position).getLikes().add(like);
						friendsCircleAdapter.notifyDataSetChanged();
					} else if (url.equals("/FriendCircle/like_destory")) {
						info = "点赞";
						SharedPreferences mySharedPreferences= getSharedPreferences("collect", MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						editor.putString("name",info);
						editor.commit();
						
						// remove(int) drops by index: with removeTag 2, the third like in the row
						// is removed; a negative removeTag skips removal.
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
	
	/**
	 * Handles both popup items. It dismisses the popup first, then acts on the id of the tapped
	 * view.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			titlePopup.dismiss();
			int i = v.getId();
			if (i == R.id.zan_layouts) {
				// Sends the id, position and URL that message 15 stored, so this only works after
				// that message has run.
				requestListAdd(friendCircleID, currentPosition, requestUrl);
			} else if (i == R.id.comm_layout) {
				bottom_layout.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Clears the reply state, so this send goes out as a plain comment on the topic.
				status = "";
				byName = null;
				// Toggles the soft keyboard; unlike message 12, this branch does not focus the
				// input first.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	};
}
