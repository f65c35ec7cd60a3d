/*
 * Plays a courseware video from the URL in the VedioUrl extra and shows the signed-in user's
 * avatar and nickname, with a date taken from the CourseWareDate extra. Playback control follows
 * the chat video screen: a shared isPlaying flag, a prepared listener that starts playback, touch
 * to pause, a replay button, and a background thread that posts to a Handler once a second to
 * update the time text. The intent's extras are kept so the publish action can forward the same
 * URL to EditCourseWareActivity.
 */
package com.brirara.koudaifudao;

import User.UserInfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 视频播放
 * 
 */
public class VideoPlayActivity1 extends BaseActivity {
	// 视频播放控件
	public VideoView videoView;
	// 控制布局
	public LinearLayout controlLayout;
	// 时间
	public TextView timerText;
	// 播放
	ImageView playImage;
	// 重新播放
	ImageView replayImage;
	// 获取宽高
	DisplayMetrics metrics = null;

	ViewGroup.LayoutParams layoutParams;
	// 是否播放
	public boolean isPlaying = false;
	public int position;

	public String subtitle = "";
	UserInfo currentUser;
	UserInfo emptyUser = new UserInfo();
	String videoPath = "";

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_page1);
		String videoUrl = getIntent().getStringExtra("VedioUrl");
		Log.i("VideoPlayActivity1", "videoPath="+videoUrl);
		String courseWareDate = getIntent().getStringExtra("CourseWareDate");
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		videoView = (VideoView) findViewById(R.id.video_Page_playView);

		controlLayout = (LinearLayout) findViewById(R.id.video_Page_But_LinearLayout);
		layoutParams = videoView.getLayoutParams();
		// The player and the overlay are both set to a height equal to the screen width.
		layoutParams.height = metrics.widthPixels;
		videoView.setLayoutParams(layoutParams);

		layoutParams = controlLayout.getLayoutParams();
		layoutParams.height = metrics.widthPixels;
		controlLayout.setLayoutParams(layoutParams);
		timerText = (TextView) findViewById(R.id.video_timer);
		playImage = (ImageView) findViewById(R.id.video_Page_Img_play);
		replayImage = (ImageView) findViewById(R.id.video_Page_Img_replay);
		videoView.setVideoURI(Uri.parse(videoUrl));
		controlLayout.setVisibility(View.GONE);
		avatarImage = (ImageView) findViewById(R.id.userImage);
		publishText = (TextView) findViewById(R.id.tv_publishcourseware);
		// Kept in a field so getExtras can hand them to the publish click later.
		extras = getIntent().getExtras();
		try {
			currentUser = MyAppLication.userDao.queryBuilder()
					.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// The avatar and name shown are the signed-in user's, read from the first local user row,
		// not taken from a message.
		ImageLoader.getInstance().displayImage(currentUser.Avatar, avatarImage);
		nameText = (TextView) findViewById(R.id.userName);
		String NickName = currentUser.getNickName();
		nameText.setText(NickName);
		dateText = (TextView) findViewById(R.id.userDate);
		SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
		// CourseWareDate is read as seconds, possibly fractional, and scaled to milliseconds; 12.5
		// becomes 12500 before it is formatted as yyyy-MM-dd.
		long time_convert = (long) (Double.parseDouble(courseWareDate) * 1000);
		String date = originalFormat.format(new Date(time_convert));
		dateText.setText(date);

		backButton = (ImageButton) findViewById(R.id.icon_back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backButton = (ImageButton) findViewById(R.id.icon_back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		playImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles on the shared flag; every resume calls startTimerThread, which starts
				// another thread.
				if (isPlaying) {
					videoView.pause();
					isPlaying = false;
					playImage.setImageResource(R.drawable.norealtime_plays);
				} else {
					videoView.start();
					isPlaying = true;
					playImage.setImageResource(R.drawable.norealtime_play);
					startTimerThread();
				}
			}
		});

		videoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				// Returning true marks the error as handled, so no
				// default dialog appears and the completion listener is not called.
				Toast.makeText(VideoPlayActivity1.this, "视频播放失败", Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		// The end of playback clears the flag and reveals the overlay with the replay button.
		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlaying = false;
				controlLayout.setVisibility(View.VISIBLE);
			}
		});
		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				controlLayout.setVisibility(View.GONE);
				videoView.start();
				isPlaying = true;
				startTimerThread();
			}

		});

		// Pauses on any touch while playing; returns false, so the touch is not consumed.
		videoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isPlaying) {
					videoView.pause();
					isPlaying = false;
					playImage.setImageResource(R.drawable.norealtime_plays);
					controlLayout.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		replayImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				videoView.start();
				videoView.requestFocus();
				isPlaying = true;
				controlLayout.setVisibility(View.GONE);
				startTimerThread();
			}
		});
		
		// Forwards the original URL from the stored extras, with an empty title.
		publishText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(VideoPlayActivity1.this,EditCourseWareActivity.class);
				intent.putExtra("VedioUrl", getExtras(VideoPlayActivity1.this).getString("VedioUrl"));
				intent.putExtra("CourseWareTitle", "");
				startActivity(intent);
			}
		});
	}

	/**
	 * Static accessor for the intent extras stored on the given instance.
	 */
	public static Bundle getExtras(VideoPlayActivity1 activity) {
		return activity.extras;
	}

	/**
	 * Built on the main thread with the activity, so the updates run there. Each message just
	 * re-reads the position and the duration.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int current = videoView.getCurrentPosition();
			timerText.setText(formatTime(current) + "/"
					+ formatTime(videoView.getDuration()));
		}
	};
	ImageView avatarImage;
	TextView nameText;
	TextView dateText;
	TextView publishText;
	ImageButton backButton;
	private Bundle extras;

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the flag ends each polling loop within about one second; playback itself is not
		// paused here.
		isPlaying = false;
	}

	/**
	 * Each call starts a new thread without checking for one already running. Each loop ends when
	 * it finds isPlaying false at its next check, or when it is interrupted.
	 */
	private void startTimerThread() {
		new Thread() {
			@Override
			public void run() {
				while (isPlaying) {
					// A position equal to the duration clears the flag, so the loop stops after
					// posting one last update.
					if (videoView.getCurrentPosition() == videoView
							.getDuration()) {
						isPlaying = false;
					}
					handler.sendEmptyMessage(0);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}.start();
	}

	/**
	 * Converts milliseconds to mm:ss. Example: 59999 ms gives 59 s, so 00:59. Whole hours are
	 * taken out of the minutes and are not shown.
	 */
	public static String formatTime(int time) {
		int second = time / 1000;
		int hour = second / 3600;
		int minutes = (second / 60) - hour * 60;
		int secondsLast = second - hour * 3600 - minutes * 60;
		return String.format("%02d:%02d", minutes, secondsLast);
	}

}
