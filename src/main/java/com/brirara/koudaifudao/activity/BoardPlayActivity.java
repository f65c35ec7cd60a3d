/*
 * Shows one courseware item, fetched from the server by the "objId" int in the launching intent,
 * as a list whose header holds a square video, the author details and the likes, with the comments
 * below it. initWidget binds the header views, loads the stored user from the local database and
 * calls requestCourseDetail, whose success callback fills the header, sets the video URI and
 * builds the comment adapter. Playback is tracked through the volatile isRun flag. Play and replay
 * set it and start a VideoTimerThread that posts the video position to handler every 400 ms.
 * Completion, error and a tap on the video clear it. Liking, commenting and deleting post to
 * server endpoints, and a successful comment reloads the whole detail.
 */
package com.brirara.koudaifudao.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.CommentAdapter;
import com.brirara.koudaifudao.bean.CoursewareDetails;
import com.brirara.koudaifudao.bean.FriendCircleAddEntity;
import com.brirara.koudaifudao.bean.FriendsCircleComments;
import com.brirara.koudaifudao.bean.PraiseData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.OneKeyShareFriendCircleBlackBoardPopupWindow;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Type;
import java.util.Collections;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 板书具体界面
 */
public class BoardPlayActivity extends BaseActivity {

	/**
	 * Its first row is the inflated header, so the comment adapter's rows start at position 1.
	 */
	@BindView(id = R.id.CommentList)ListView CommentList;
	
	/**
	 * Inflated from comment_list_header in initWidget; most of the view fields below are found
	 * inside it rather than in the activity layout.
	 */
	private View header;
	// 布局填充器
	private LayoutInflater inflater;
	
	private KJDB db;
	
	ImageView head_img;
	TextView description_text;
	TextView nikename;
	TextView branch;
	TextView course;
	TextView comment_count;
	TextView timer;
	VideoView video_Page_playView;
	TextView likes;
	LinearLayout video_Page_But_LinearLayout;
	ImageView video_Page_Img_play;
	ImageView video_Page_Img_replay;
	TextView video_timer;
	@BindView(id = R.id.bottom) RelativeLayout bottom;
	CommentAdapter listAdapter;
	
	@BindView(id = R.id.textv_title_name) TextView textv_title_name;
	
	@BindView(id = R.id.edit_text) EditText edit_text;
	
	String editContent;
	
	/**
	 * Filled with the screen metrics in initWidget; only widthPixels is used, as the height of the
	 * video area.
	 */
	DisplayMetrics dm = null;
	/**
	 * Total duration in milliseconds, set in onPrepared; while it is still 0 the handler's bound
	 * check fails, so no elapsed time is shown before the video is prepared.
	 */
	int overalltimer;
	/**
	 * Written on the UI thread and read in the VideoTimerThread loop, hence volatile so the thread
	 * sees the change and stops.
	 */
	volatile boolean isRun = false;
	/**
	 * Formatted total duration, shown after the slash in video_timer.
	 */
	String VideoTimer = "";
	
	OneKeyShareFriendCircleBlackBoardPopupWindow popupWindow;
	
	/**
	 * Reply target: set from messages with arg1 2 in handler, and given a new object in
	 * requestAddComments.
	 */
	FriendsCircleComments comment;
	
	@BindView(click = true, id = R.id.icon_back) ImageView icon_back;
	
	@BindView(click = true, id = R.id.share) LinearLayout share;
	
	@BindView(click = true, id = R.id.heart) RelativeLayout heart;
	
	@BindView(click = true, id = R.id.ok_but) Button ok_but;
	
	@BindView(click = true, id = R.id.zan_img) ImageView zan_img;
	
	ImageButton title_nameright_ibtn;
	
	private UserInfo user;
	
	/**
	 * Null until requestCourseDetail succeeds; the share, heart, ok_but and delete paths all read
	 * its fields.
	 */
	CoursewareDetails coursewareDetailsInfo;
	
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.boardplay);
		
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		
		share.setOnClickListener(this);
		icon_back.setOnClickListener(this);
		ok_but.setOnClickListener(this);
		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		inflater = LayoutInflater.from(this);
		// Inflated with no parent because it is attached through addHeaderView rather than a
		// layout.
		header = inflater.inflate(R.layout.comment_list_header, null);
		
		head_img = (ImageView) header.findViewById(R.id.head_img);
		description_text = (TextView) header.findViewById(R.id.description_text);
		// Looked up in the activity layout, not the header; it is the delete button, made visible
		// only for the owner.
		title_nameright_ibtn = (ImageButton) findViewById(R.id.title_nameright_ibtn);
		nikename = (TextView) header.findViewById(R.id.nikename);
		branch = (TextView) header.findViewById(R.id.branch);
		course = (TextView) header.findViewById(R.id.course);
		comment_count = (TextView) header.findViewById(R.id.comment_count);
		timer = (TextView) header.findViewById(R.id.timer);
		video_Page_playView = (VideoView) header.findViewById(R.id.video_Page_playView);
		likes = (TextView) header.findViewById(R.id.likes);
		video_Page_But_LinearLayout = (LinearLayout) header.findViewById(R.id.video_Page_But_LinearLayout);
		video_Page_Img_play = (ImageView) header.findViewById(R.id.video_Page_Img_play);
		video_Page_Img_replay = (ImageView) header.findViewById(R.id.video_Page_Img_replay);
		video_timer = (TextView) header.findViewById(R.id.video_timer);
		
		// Makes the video square by setting its height to the screen width, e.g. 1080 px wide
		// gives 1080 px tall; the overlay below gets the same height so it covers the video
		// exactly.
		ViewGroup.LayoutParams lp = video_Page_playView.getLayoutParams();
		lp.height = dm.widthPixels;
		video_Page_playView.setLayoutParams(lp);
		
		lp = video_Page_But_LinearLayout.getLayoutParams();
		lp.height = dm.widthPixels;
		video_Page_But_LinearLayout.setLayoutParams(lp);
		
		// The header is added here, before setAdapter runs in the detail callback, which older
		// ListView versions require.
		CommentList.addHeaderView(header);
		
		db = SingletonDB.getInstance().db;
		// Assumes at least one UserInfo row is stored; an empty table makes get(0) throw.
		user = db.findAll(UserInfo.class).get(0);
		
		requestCourseDetail();
		
		title_nameright_ibtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the positive button leads to deleteCourseWare; both buttons dismiss the
				// dialog first.
				new AlertDialog.Builder(aty)
						.setTitle("确定删除课件")
						.setPositiveButton("删除",new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								deleteCourseWare();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
									}
								}).show();
			}
		});
		
		video_Page_Img_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// isRun must be true before the thread starts, otherwise its while loop ends at
				// once without posting any time.
				isRun = true;
				VideoTimerThread vth = new VideoTimerThread();
				vth.start();
				video_Page_But_LinearLayout.setVisibility(View.GONE);
				video_Page_playView.start();
				
				
			}
		});
		
		video_Page_playView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Clearing isRun lets the timer thread leave its loop after its current sleep, and
				// the overlay brings back the play and replay buttons.
				isRun = false;
				video_Page_But_LinearLayout.setVisibility(View.VISIBLE);
				
			}
		});
		
		video_Page_playView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				
				isRun = false;
				// Returning false leaves the error unhandled here, so VideoView goes on with its
				// own error handling.
				return false;
			}
		});
		
		video_Page_playView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				
				// Duration in milliseconds, formatted once so each timer tick only formats the
				// elapsed part.
				overalltimer = mp.getDuration();
				VideoTimer = CourseVideoPlayActivity.FormatTimer(overalltimer);
			}
		});
		
		video_Page_playView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Any touch-down pauses playback, shows the overlay and stops the timer thread;
				// returning false does not consume the event.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					video_Page_playView.pause();
					video_Page_But_LinearLayout.setVisibility(View.VISIBLE);
					isRun = false;
				}
				
				return false;
			}
		});
		
		video_Page_Img_replay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				isRun = true;
				VideoTimerThread vth = new VideoTimerThread();
				// Rewinds to the start before playing; the timer thread is started after start()
				// here, unlike the play button.
				video_Page_playView.seekTo(0);
				video_Page_But_LinearLayout.setVisibility(View.GONE);
				video_Page_playView.start();
				vth.start();
			}
		});
		
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		
		switch (v.getId()) {
		case R.id.icon_back:
			// Broadcasts with extra "what" = 1 before closing the page.
			sendBroadcast(new Intent("com.brirara.koudaifudao.prise.change").putExtra("what", 1));
			finish();
			break;
			
		case R.id.share:
			
			video_Page_But_LinearLayout.setVisibility(View.VISIBLE);
			popupWindow = new OneKeyShareFriendCircleBlackBoardPopupWindow(1, this, 2, coursewareDetailsInfo.ImgUrl, coursewareDetailsInfo.Title, String.valueOf(coursewareDetailsInfo.FriendCircleId),String.valueOf(coursewareDetailsInfo.CoursewareId),coursewareDetailsInfo.AddTime,coursewareDetailsInfo);
			popupWindow.showAsDropDown(findViewById(R.id.titleLayout), 0, 0);
			break;
		case R.id.heart:
			
			// The tag holds the current like state, set at the end of the detail load; the UI
			// toggles at once and the server call follows.
			boolean isZ = (Boolean) zan_img.getTag();
			if (isZ) {
				zan_img.setTag(false);
				zan_img.setImageResource(R.drawable.zan);
				String like = likes.getText().toString();
				// String.replace removes every occurrence of the nickname followed by two spaces,
				// and the like branch appends the same pattern.
				like = like.replace(user.NickName + "  ", "");
				likes.setText(like);
				requestListAdd(coursewareDetailsInfo.FriendCircleId,"/FriendCircle/like_destory");
			} else {
				zan_img.setTag(true);
				zan_img.setImageResource(R.drawable.hert);
				String like = likes.getText().toString();
				like += user.NickName + "  ";
				likes.setText(like);
				requestListAdd(coursewareDetailsInfo.FriendCircleId,"/FriendCircle/Like_add");
			}
			break;
			
		case R.id.ok_but:

			editContent = edit_text.getText().toString();

			// Blank input only shows a toast; nothing is sent.
			if (editContent.equals("") || editContent.isEmpty()) {
				ViewInject.toast("请输入评论内容哦");
			} else {
				requestAddComments(coursewareDetailsInfo.FriendCircleId, editContent, user.UserId);
			}
			break;
		}
	}
	
	/**
	 * Posts the user id and courseware id; on success broadcasts a home change with "what" = 1 and
	 * closes, while on failure only the base callback runs.
	 */
	private void deleteCourseWare() {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		// Each request builds its own KJHttp and clears its cache before posting.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("coursewareId", coursewareDetailsInfo.CoursewareId);
		kjh.post(Config.HttpUrl + "/courseware/DeleteCourseware", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						sendBroadcast(new Intent("com.brirara.koudaifudao.home.change").putExtra("what", 1));
						finish();
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}

				});
	}

	/**
	 * The url is both the endpoint path and the switch in the callback; since widgetClick already
	 * changed the icon and names, a failed call leaves the local state as toggled.
	 */
	private void requestListAdd(int friendCircleId,final String url) {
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
				Gson gson = new Gson();
				Type type = new TypeToken<FriendCircleAddEntity>() {
				}.getType();
				FriendCircleAddEntity circleAddInfo = gson.fromJson(t, type);
				// Status 1 is the success value checked here and in requestAddComments.
				if (circleAddInfo.getStatus() == 1) {
					if (url.equals("/FriendCircle/Like_add")) {
						PraiseData like = new PraiseData();
						like.setUserName(user.NickName);
						like.setAddTime(System.currentTimeMillis() + "");
						like.setUserId(user.UserId);
					}else if(url.equals("/FriendCircle/like_destory")){
						PraiseData like = new PraiseData();
						like.setUserName("");
						like.setAddTime("");
						like.setUserId(0);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		

	}
	
	
	private void requestCourseDetail() {
		
		
		// The dialog is cancelled on failure or on a non-null result, but not when the item is
		// reported deleted.
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(this, getResources().getString(R.string.loading_data));
		
		progressDialog.show();

		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		// Precondition: the intent carries extras with an int "objId"; without extras getExtras()
		// returns null and this line throws.
		params.put("coursewareId", getIntent().getExtras().getInt("objId"));

		kjh.post(Config.HttpUrl + "/courseware/CoursewareDetails", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						Gson gson = new Gson();
						coursewareDetailsInfo = new CoursewareDetails();
						// Gson returns null for an empty response body, which this callback treats
						// as a deleted item: a toast, then the page closes.
						coursewareDetailsInfo = gson.fromJson(t, CoursewareDetails.class);
						
						if (coursewareDetailsInfo == null) {
							try {
								Toast.makeText(BoardPlayActivity.this, "板书已被删除", Toast.LENGTH_SHORT).show();
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						} else {
							// Cancels only while the activity is still live, so no dialog is
							// touched after finish.
							if (BoardPlayActivity.this != null && !BoardPlayActivity.this.isFinishing()) {
								progressDialog.cancel();
							}
							//课件是否为当前用户所有
							if (user.UserId == coursewareDetailsInfo
									.getUserId()) {
								title_nameright_ibtn.setVisibility(View.VISIBLE);
							} else {
								title_nameright_ibtn.setVisibility(View.GONE);
							}

							description_text.setText(coursewareDetailsInfo.getDescription());
							timer.setText(coursewareDetailsInfo.getAddTime());
							nikename.setText(coursewareDetailsInfo.getNickName());
							textv_title_name.setText(coursewareDetailsInfo.getTitle());
							ImageLoader.getInstance().displayImage(
									coursewareDetailsInfo.getAvatar(), head_img);
							// Two or more CommonValue entries fill branch and course from the
							// first two; exactly one fills only branch; a null or empty list
							// leaves both as they were.
							if (coursewareDetailsInfo.getCommonValue() != null && coursewareDetailsInfo.getCommonValue().size() > 1) {
								branch.setText(coursewareDetailsInfo.getCommonValue().get(0));
								course.setText(coursewareDetailsInfo.getCommonValue().get(1));
							}else if (coursewareDetailsInfo.getCommonValue() != null && coursewareDetailsInfo.getCommonValue().size() > 0) {
								try {
									branch.setText(coursewareDetailsInfo.getCommonValue().get(0));
								} catch (IndexOutOfBoundsException e) {
								}
								
							}
							likes.setText(GetLikesListName(coursewareDetailsInfo));
							video_Page_playView.setVideoURI(Uri.parse(coursewareDetailsInfo.ResourceUrl));
							// The count is taken before the in-place reverse; the adapter then
							// shows the same list object in reversed order.
							comment_count.setText(coursewareDetailsInfo.getComments().size() + "条评论");
							Collections.reverse(coursewareDetailsInfo.getComments());
							// The handler is passed in so adapter rows can post messages back,
							// such as the arg1 2 reply selection.
							listAdapter = new CommentAdapter(BoardPlayActivity.this, coursewareDetailsInfo.Comments, handler, user);
							CommentList.setAdapter(listAdapter);
							boolean isZ = isZan(coursewareDetailsInfo);
							if (isZ) {
								zan_img.setImageResource(R.drawable.hert);
							} else {
								zan_img.setImageResource(R.drawable.zan);
							}
							// Stores the like state as a Boolean for the heart click to read and
							// flip.
							zan_img.setTag(isZ);
						}
						
						
						
						
						super.onSuccess(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (BoardPlayActivity.this != null && !BoardPlayActivity.this.isFinishing()) {
							progressDialog.cancel();
						}
					}

				});

	}
	
	/**
	 * Posts the user id, friend-circle id and text, plus Pid and AtUserId taken from comment.
	 */
	private void requestAddComments(int fid, String editcontent, int uid) {

		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);

		HttpParams params = new HttpParams();
		params.put("userid", uid);
		params.put("friendCircleId", fid);
		params.put("info", editcontent);
		this.comment =  new FriendsCircleComments();
		try {
			if (comment == null) {
				params.put("Pid", 0);
				params.put("AtUserId", 0);
			} else {
				params.put("Pid", comment.getCommentId());
				params.put("AtUserId", comment.getAtUserId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		kjh.cleanCache();
		kjh.post(Config.HttpUrl + "/FriendCircle/Comment_add", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);

						Gson gson = new Gson();
						Type type = new TypeToken<FriendCircleAddEntity>() {
						}.getType();
						FriendCircleAddEntity circleAddInfo = gson.fromJson(t, type);
						if (circleAddInfo.getStatus() == 1) {
							Toast.makeText(BoardPlayActivity.this, "评论成功",Toast.LENGTH_SHORT).show();
							// Seconds since the epoch as a decimal, e.g. 12345 ms gives "12.345".
							double d = System.currentTimeMillis() / 1000.0;
							comment.setAddTime(d + "");
							comment.setAtUserName(comment.getUserName());
							comment.setComment(editcontent);
							comment.setUserName(user.NickName);
							comment.setPid(comment.getCommentId());
							// Inserted at the front to match the reversed order;
							// requestCourseDetail below reloads the whole list from the server
							// anyway.
							coursewareDetailsInfo.Comments.add(0, comment);
							edit_text.setText("");
							bottom.setVisibility(View.GONE);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// Hides the keyboard from the focused view's window after clearing and
							// hiding the input bar.
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							requestCourseDetail();

						} else {
							Toast.makeText(BoardPlayActivity.this, "评论失败",Toast.LENGTH_SHORT).show();
						}
						
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);

					}

				});

	}
	
	/**
	 * Created as a field, so it binds to the UI thread's looper, and the timer thread's messages
	 * update views there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				
				// arg2 is the position in ms plus one second, e.g. 4200 with a duration of 60000
				// shows FormatTimer(5200); within the last second the text stops updating.
				if (msg.arg2 + 1000 < overalltimer) {
					String timer = CourseVideoPlayActivity.FormatTimer(msg.arg2+1000);
					video_timer.setText(timer +" / "+ VideoTimer);
				}
				break;
				
			case 2:
				// The message object must be a FriendsCircleComments; the hint shows "@" and its
				// user name.
				comment = (FriendsCircleComments) msg.obj;
				edit_text.setHint("@" + comment.getUserName());
				edit_text.setTextColor(Color.rgb(153, 153, 153));
				break;
				
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Linear scan of Likes for the stored user's id; an empty list gives false.
	 */
	boolean isZan(CoursewareDetails coursewareDetails) {
		boolean z = false;
		for (int i = 0; i < coursewareDetails.Likes.size(); i++) {
			if (coursewareDetails.Likes.get(i).getUserId() == user.UserId) {
				z = true;
				break;
			}
		}
		return z;
	}
	
	/**
	 * Joins every like's user name, each followed by three spaces, trailing ones included; no
	 * likes gives "".
	 */
	private String GetLikesListName(CoursewareDetails coursewareDetails) {
		String likes = "";

		for (int i = 0; i < coursewareDetails.getLikes().size(); i++) {
			likes += coursewareDetails.getLikes().get(i).getUserName() + "   ";
		}
		return likes;
	}
	
	/**
	 * Polling thread started per play or replay; it reads the VideoView position off the UI thread
	 * and hands it to handler with arg1 1.
	 */
	private class VideoTimerThread extends Thread{

		@Override
		public void run() {

			// isRun is checked only before each sleep, so one more position can be posted after
			// playback stops.
			while (isRun) {

				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.arg2 = video_Page_playView.getCurrentPosition();
				msg.arg1 = 1;
				handler.sendMessage(msg);
			}
			
		}
		
	}
	
}
