/*
 * Plays a recorded blackboard video whose URL, author details and chat id arrive as intent extras,
 * shows the author's name, date and photo, and lets the viewer pause, resume, replay or share it.
 * setRootView reads the extras and the current user from the database held in SingletonDB, and
 * initWidget relies on both, so that database must already be open. While isRun is true, a
 * background VideoTimerThread wakes every 400 ms and posts a message to handler, which reads the
 * playback position on the UI thread and updates the elapsed/total label. Sharing first posts the
 * video to the courseware-create endpoint, then shows the share popup with the id it returns.
 */
package com.brirara.koudaifudao.activity;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.OneKeyShareBlackBoardPopupWindow;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.utils.TimeUtil;

import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class PlayChatBoardActivity extends BaseActivity {
	private String imageUrl;
	private String videoUrl;
	private String chatName;
	private String chatDate;
	private String headPhoto;

	@BindView(id = R.id.video_Page_playView)
	VideoView video_Page_playView;
	DisplayMetrics dm = null;

	ViewGroup.LayoutParams lp;

	@BindView(id = R.id.video_Page_But_LinearLayout)
	LinearLayout video_Page_But_LinearLayout;

	@BindView(id = R.id.video_Page_Img_play)
	ImageView video_Page_Img_play;

	@BindView(id = R.id.video_Page_Img_replay)
	ImageView video_Page_Img_replay;
	@BindView(id = R.id.c_photo)
	ImageView c_photo;
	@BindView(id = R.id.c_name)
	TextView c_name;
	@BindView(id = R.id.c_date)
	TextView c_date;
	@BindView(click = true, id = R.id.icon_back)
	ImageView icon_back;

	@BindView(id = R.id.video_timer)
	TextView video_timer;

	@BindView(click = true, id = R.id.share)
	LinearLayout share;

	/**
	 * Total duration in milliseconds, set in onPrepared. It stays 0 until then, so the handler
	 * updates nothing before preparation.
	 */
	int overalltimer;// 视频总播放时长

	/**
	 * Volatile because timer threads read it while the UI thread writes it. Setting it false makes
	 * every running timer thread exit at its next check.
	 */
	volatile boolean isRun = false;

	/**
	 * Formatted total duration, shown after the slash in the time label.
	 */
	String VideoTimer = "";

	OneKeyShareBlackBoardPopupWindow popupWindow;

	/**
	 * Loops until isRun is false or the thread is interrupted, sending one message with arg1 = 1
	 * after each 400 ms sleep. It touches no views itself.
	 */
	private class VideoTimerThread extends Thread {
		@Override
		public void run() {
			while (isRun) // 判断是否仍在播放
			{
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					break;
				}
				Message msg = handler.obtainMessage(); // 创建一个Message对象
				msg.arg1 = 1;
				handler.sendMessage(msg); // 向Handler发送消息
			}
		}
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may update views that the timer
	 * thread must not touch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1: // 计时线程发送的播放进度
				msg.arg2 = video_Page_playView.getCurrentPosition(); // 设置Message的arg2参数为当前播放位置
				// Shows the position plus one second, and skips the update once that reaches the
				// total. With overalltimer 60000, position 4200 shows the time for 5200, while
				// position 59500 leaves the label unchanged.
				if (msg.arg2 + 1000 < overalltimer) {
					String timer = CourseVideoPlayActivity.FormatTimer(msg.arg2 + 1000);
					video_timer.setText(timer + " / " + VideoTimer);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.play_chatborad);
		// getExtras() must be non-null, since every extra but ChatId is read through it. A missing
		// ChatId falls back to 0.
		videoUrl = getIntent().getExtras().getString("videoUrl");
		chatName = getIntent().getExtras().getString("chatName");
		chatDate = getIntent().getExtras().getString("chatDate");
		headPhoto = getIntent().getExtras().getString("headPhoto");
		imageUrl = getIntent().getExtras().getString("ImageUrl");
		musicTime = getIntent().getExtras().getString("musicTime");
		ChatId = getIntent().getIntExtra("ChatId", 0);
		db = SingletonDB.getInstance().db;
		// Takes the first stored UserInfo row as the current user; the per-user database opened at
		// login holds that row.
		user = db.findAll(UserInfo.class).get(0);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The courseware id is not known yet; getCourseInfo supplies it later, before the popup is
		// shown.
		popupWindow = new OneKeyShareBlackBoardPopupWindow(1, this, 4, imageUrl, videoUrl, String.valueOf(ChatId), musicTime);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		lp = video_Page_playView.getLayoutParams();
		// Gives both the video and its button overlay a height equal to the screen width in
		// pixels.
		lp.height = dm.widthPixels;
		video_Page_playView.setLayoutParams(lp);

		lp = video_Page_But_LinearLayout.getLayoutParams();
		lp.height = dm.widthPixels;
		video_Page_But_LinearLayout.setLayoutParams(lp);
		// Share is offered only to users with UserRole 2, or to the chat's author, matched by
		// nickname.
		if (user.UserRole == 2 || chatName.equals(user.NickName))
			share.setVisibility(View.VISIBLE);
		else
			share.setVisibility(View.GONE);

		video_Page_playView.setVideoURI(Uri.parse(videoUrl));
		video_Page_Img_play.setOnClickListener(this);
		video_Page_Img_replay.setOnClickListener(this);
		icon_back.setOnClickListener(this);
		c_name.setText(chatName);
		// chatDate must be a numeric timestamp string; anything else makes Long.parseLong throw.
		c_date.setText(TimeUtil.parserDetailTime(Long.parseLong(chatDate)));
		ImageLoader.getInstance().displayImage(headPhoto, c_photo);
		// Playback starts at once with the overlay hidden. The timer thread itself is started in
		// onPrepared, once the duration is known.
		isRun = true;
		video_Page_But_LinearLayout.setVisibility(View.GONE);
		video_Page_playView.start();

		video_Page_playView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// At the end of playback the timer stops and the overlay reappears, offering play
				// and replay.
				isRun = false;
				video_Page_But_LinearLayout.setVisibility(View.VISIBLE);
			}

		});
		video_Page_playView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isRun = false;
				// Returning false stops the timer without consuming the error, so VideoView's own
				// error handling still runs.
				return false;
			}

		});

		/** 取得視頻的長度(單位為毫秒) **/
		video_Page_playView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				overalltimer = mp.getDuration();
				VideoTimer = CourseVideoPlayActivity.FormatTimer(overalltimer);
				VideoTimerThread vth = new VideoTimerThread();
				vth.start(); // 启动计时线程
			}
		});

		video_Page_playView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch-down anywhere on the video pauses it and shows the overlay. Returning
				// false leaves the event unconsumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					video_Page_playView.pause();
					video_Page_But_LinearLayout.setVisibility(View.VISIBLE);
					isRun = false;
				}
				return false;
			}
		});

	}

	int ChatId;
	private String musicTime;

	/**
	 * Registers the video as courseware with an empty title, description and tags, visibleRange 0
	 * and type 1. The reply's CoursewareId is handed to the popup, which is then shown below the
	 * title bar.
	 */
	void getCourseInfo() {
		HttpConfig config = new HttpConfig();
		String Courseware = Config.HttpUrl + "/Courseware/Create";
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("title", "");
		params.put("description", "");
		params.put("imgUrl", imageUrl);
		params.put("resourceUrl", videoUrl);
		params.put("chatId", ChatId);
		params.put("commonValueIds", "");
		params.put("customValueName", "");
		params.put("visibleRange", 0);
		params.put("type", 1);
		kjh.post(Courseware, params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Shows the raw failure message; the popup stays hidden.
				ViewInject.toast(strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {

					// A reply that is not JSON or lacks CoursewareId is only printed, and the
					// popup is not shown.
					JSONObject json = new JSONObject(t);
					String coursewareId = json.getString("CoursewareId");
					popupWindow.setCoursewareId(coursewareId);
					popupWindow.showAsDropDown(findViewById(R.id.titleLayout), 0, 0);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				t.length();
			}
		});
	}

	private KJDB db;
	private UserInfo user;

	/**
	 * Builds a non-cancelable dialog whose image runs the loading animation and whose text is msg.
	 * The caller must show it and dismiss it.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);

		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);

		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.waitDialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
		return loadingDialog;

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		VideoTimerThread vth;
		switch (v.getId()) {
		case R.id.icon_back:
			video_Page_playView.pause();
			isRun = false;
			finish();

			break;
		case R.id.share:
			// Only a URL containing "http" is treated as already uploaded. Otherwise the user is
			// asked to wait until the blackboard has finished sending.
			if (videoUrl.contains("http")) {
				// A tap while the popup is open closes it. Otherwise playback is paused and the
				// courseware request runs.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					getCourseInfo();
					video_Page_But_LinearLayout.setVisibility(View.VISIBLE);
					video_Page_playView.pause();
					isRun = false;
				}
			} else {
				ViewInject.toast("请等待板书发送完成");

			}
			break;
		// Resuming needs a fresh timer thread, because the previous one ended when isRun went
		// false.
		case R.id.video_Page_Img_play:
			isRun = true;
			vth = new VideoTimerThread();
			vth.start(); // 启动计时线程
			video_Page_But_LinearLayout.setVisibility(View.GONE);
			video_Page_playView.start();

			break;
		case R.id.video_Page_Img_replay:
			isRun = true;
			vth = new VideoTimerThread();
			// Replay rewinds to the start before playing, and here the timer thread starts after
			// playback has begun.
			video_Page_playView.seekTo(0);
			video_Page_But_LinearLayout.setVisibility(View.GONE);
			video_Page_playView.start();
			vth.start(); // 启动计时线程
			break;
		}
	}

	@Override
	protected void onPause() {
		// Stops playback and the timer when the activity leaves the foreground; playback only
		// resumes when the play button is pressed.
		video_Page_playView.pause();
		isRun = false;
		super.onPause();
	}

}
