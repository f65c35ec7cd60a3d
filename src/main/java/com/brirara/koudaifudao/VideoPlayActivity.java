/*
 * Plays the video attached to a chat message and shows the sender's avatar, nickname and date.
 * onCreate sizes the player, binds the sender details from the HMessage extra and registers the
 * listeners; playback starts once the VideoView is prepared. The isPlaying flag is shared by the
 * UI listeners and a background timer thread. That thread posts to a Handler once a second to
 * refresh the elapsed and total time text. Pausing, completion or onStop clear the flag, which
 * ends the timer loop.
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

import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean.HMessage;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 视频播放
 * 
 */
public class VideoPlayActivity extends BaseActivity {
	public HMessage message;
	public int position;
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
	public String videoPath = "";
	// 是否播放
	public boolean isPlaying = false;

	String subtitle = "";
	public UserInfo currentUser=null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_page);
		// 获取资源中传递过来的实例化HMessage对象
		message = (HMessage) getIntent().getSerializableExtra("message");
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		videoView = (VideoView) findViewById(R.id.video_Page_playView);

		controlLayout = (LinearLayout) findViewById(R.id.video_Page_But_LinearLayout);
		layoutParams = videoView.getLayoutParams();
		// Both the video view and the control overlay get a height equal to the screen width, so
		// the overlay spans the same height as the player.
		layoutParams.height = metrics.widthPixels;
		videoView.setLayoutParams(layoutParams);

		layoutParams = controlLayout.getLayoutParams();
		layoutParams.height = metrics.widthPixels;
		controlLayout.setLayoutParams(layoutParams);
		timerText = (TextView) findViewById(R.id.video_timer);
		playImage = (ImageView) findViewById(R.id.video_Page_Img_play);
		replayImage = (ImageView) findViewById(R.id.video_Page_Img_replay);
		Log.e("message.getMsg_video()", message.getVediourl() + "");
		// Only starts loading; playback begins in the prepared listener, not on a click.
		videoView.setVideoURI(Uri.parse(message.getVediourl()));
		controlLayout.setVisibility(View.GONE);
		avatarImage=(ImageView) findViewById(R.id.userImage);
		publishText=(TextView) findViewById(R.id.tv_publishcourseware);
		try {
			currentUser=MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The publish action is shown only when the signed-in user sent the message. The sender id
		// is stored as a string and is parsed to int for the comparison.
		if (currentUser.getUserid() == Integer
				.parseInt(message.getFrom_user_id())) {
			publishText.setVisibility(View.VISIBLE);
		} else {
			publishText.setVisibility(View.GONE);
		}
		publishText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(VideoPlayActivity.this,EditCourseWareActivity.class);
				intent.putExtra("VedioUrl", message.getVediourl());
				intent.putExtra("CourseWareTitle", message.getMsg_text());
				startActivity(intent);
			}
		});
		ImageLoader.getInstance().displayImage(message.getFrom_avatar(), avatarImage);
		nameText=(TextView) findViewById(R.id.userName);
		nameText.setText(message.getFrom_nickname());
		dateText=(TextView) findViewById(R.id.userDate);
		SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The message date is read as seconds, possibly with a fraction, and scaled to
		// milliseconds; for example, 12.5 becomes 12500.
		long time_convert = (long)(Double.parseDouble(message.getDate())*1000);
		String date=originalFormat.format(new Date(time_convert));  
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
				// Toggles on the shared flag. Resuming calls startTimerThread, which starts
				// nothing if the previous thread is still alive.
				if (isPlaying) {
					videoView.pause();
					isPlaying = false;
					playImage.setImageResource(R.drawable.norealtime_plays);
				} else {
					videoView.start();
					isPlaying = true;
					startTimerThread();
					playImage.setImageResource(R.drawable.norealtime_play);
				}
			}
		});

		videoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				// Returning true marks the error as handled, so VideoView
				// shows no dialog of its own and the completion listener is not called.
				Toast.makeText(VideoPlayActivity.this, "视频播放失败", Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		// Reaching the end clears the flag and shows the overlay, so the replay button can be
		// used.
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

		// Any touch while playing pauses playback and shows the overlay; returning false leaves
		// the touch event unconsumed.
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
				// On a player that has completed, start plays again from the beginning.
				videoView.start();
				videoView.requestFocus();
				isPlaying = true;
				startTimerThread();
				controlLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * views. It ignores the message content and just reads the current position and the duration.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int current = videoView.getCurrentPosition();
			timerText.setText(formatTime(current)+"/"+formatTime(videoView.getDuration()));
		}
	};
	private Thread timerThread;

	/**
	 * Reuses a live thread instead of starting a second one. Example: pausing and resuming within
	 * one second finds the old thread still sleeping; isPlaying is true again, so that thread
	 * simply keeps polling.
	 */
	private void startTimerThread() {
		if (timerThread != null && timerThread.isAlive()) {
			return;
		}
		timerThread = new Thread() {
			@Override
			public void run() {
				while (isPlaying) {
					// Reaching the duration clears the flag; one more update is still posted
					// before the loop ends.
					if (videoView.getCurrentPosition() == videoView
							.getDuration()) {
						isPlaying = false;
					}
					handler.sendEmptyMessage(0);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		timerThread.start();
	}
	ImageView avatarImage;
	TextView nameText;
	TextView dateText;
	TextView publishText;
	ImageButton backButton;

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the flag ends the polling loop within about one second; the VideoView itself is
		// not paused here.
		isPlaying = false;
	}

	/**
	 * Converts milliseconds to mm:ss. Example: 125400 ms gives 125 s, hour 0, minutes 2 and
	 * seconds 5, so 02:05. The hour count only removes whole hours from the minutes; it is not
	 * printed.
	 */
	public static String formatTime(int time) {
		int second = time / 1000;
		int hour = second / 3600;
		int minutes = (second / 60) - hour * 60;
		int secondsLast = second - hour * 3600 - minutes * 60;
		return String.format("%02d:%02d", minutes, secondsLast);
	}

}
