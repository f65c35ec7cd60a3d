/*
 * Plays a video in a VideoView whose height is set to the screen width, with a play/replay overlay
 * shown on touch-pause and at completion. While isRun is true, a VideoTimerThread wakes every 400
 * ms and posts a message to the handler h. The handler reads the playback position on the UI
 * thread and shows "elapsed / total" in mm:ss. isRun and timerThread are the shared stop signals:
 * listeners clear isRun to end the loop, and each new thread claims timerThread in its constructor
 * so any older thread exits on its next check.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.UserInfo;

import java.text.SimpleDateFormat;

public class CourseVideoPlayActivity extends BaseActivity {
	VideoView video_Page_playView;
	LinearLayout video_Page_But_LinearLayout;
	ImageView video_Page_Img_play,video_Page_Img_replay;
	TextView userName,userDate;
	ImageView userImage;
	ImageButton icon_back;
	ViewGroup.LayoutParams lp;
	DisplayMetrics dm = null;
	/**
	 * Total length in milliseconds, set in onPrepared. Until then it is 0, so the handler's bound
	 * check fails and the timer label is not updated.
	 */
	int overalltimer;
	TextView video_timer,tv_publishcourseware;
	
	/**
	 * Holds the formatted total shown after the slash in the timer label.
	 */
	String VideoTimer ="";
	/**
	 * Both flags are volatile because listeners write them on the UI thread and the timer thread
	 * reads them.
	 */
	volatile boolean isRun = false;
	volatile Thread timerThread = null;
	String url ="";
	UserInfo u = null;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_page);
		dm = new  DisplayMetrics(); 
	    
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		video_Page_playView = (VideoView) findViewById(R.id.video_Page_playView);
		video_Page_But_LinearLayout = (LinearLayout) findViewById(R.id.video_Page_But_LinearLayout);
		
		lp = video_Page_playView.getLayoutParams();
		// Sets the height to the display width, so both the video and its overlay are as tall as
		// the screen is wide.
		lp.height = dm.widthPixels ;
	    video_Page_playView.setLayoutParams(lp);  
	    
	    lp = video_Page_But_LinearLayout.getLayoutParams();
	    lp.height =dm.widthPixels;
	    video_Page_But_LinearLayout.setLayoutParams(lp);
	    
	    video_timer = (TextView) findViewById(R.id.video_timer);
	    video_Page_Img_play=(ImageView) findViewById(R.id.video_Page_Img_play);
		video_Page_Img_replay=(ImageView) findViewById(R.id.video_Page_Img_replay);
		
		video_Page_But_LinearLayout.setVisibility(View.GONE);

	    
	    userImage= (ImageView) findViewById(R.id.userImage);
	    tv_publishcourseware = (TextView) findViewById(R.id.tv_publishcourseware);
	    tv_publishcourseware.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	    userName= (TextView) findViewById(R.id.userName);
	    userDate= (TextView) findViewById(R.id.userDate);
	    SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
	    
	    icon_back = (ImageButton) findViewById(R.id.icon_back);
	    icon_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isRun = false;
				finish();
			}
		});
	    // This second registration replaces the first listener, so tapping back only finishes;
	    // onStop then clears isRun.
	    icon_back = (ImageButton) findViewById(R.id.icon_back);
	    icon_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	 	video_Page_Img_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The new thread claims timerThread when it is constructed, so any thread still
				// looping exits on its next check.
				isRun = true;
				new VideoTimerThread().start();
				video_Page_But_LinearLayout.setVisibility(View.GONE);
				video_Page_playView.start();
			}
		});
	 	
	 	video_Page_playView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isRun = false;
				// Returning false leaves the error to VideoView's default handling once the timer
				// loop has been told to stop.
				return false;
			}
		});
	 	
	 	video_Page_playView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		     @Override
		     public void onCompletion(MediaPlayer mp) {
		    	 isRun = false;
		         video_Page_But_LinearLayout.setVisibility(View.VISIBLE);
		     }
	 	});
	 	
	 	video_Page_playView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// getDuration is in milliseconds; for example, 125000 is formatted as "02:05".
				overalltimer =mp.getDuration();
				VideoTimer = FormatTimer(overalltimer);
				video_Page_But_LinearLayout.setVisibility(View.GONE);
				isRun = true;
				new VideoTimerThread().start();
				video_Page_playView.start();
			}
		});
	 	
	 	video_Page_playView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the initial press pauses playback; returning false lets the touch continue
				// to other handlers.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					video_Page_playView.pause();
					video_Page_But_LinearLayout.setVisibility(View.VISIBLE);
					isRun = false;
				}
				return false;
			}
		});
	 	
		video_Page_Img_replay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isRun = true;
				// The thread is created before seekTo, so it claims timerThread at once, but it is
				// started only after playback resumes.
				VideoTimerThread vth = new VideoTimerThread();
				video_Page_playView.seekTo(0);
				video_Page_But_LinearLayout.setVisibility(View.GONE);
				video_Page_playView.start();
				vth.start();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		 // Clearing the flag ends the timer loop within one 400 ms pass after the screen is no
		 // longer visible.
		 isRun = false;
	}
	
	/**
	 * 格式化时间
	 * @param um 毫秒
	 * @return mm:ss
	 */
	static String FormatTimer(int um){
		// For example, 3725000 ms gives time 3725, hour 1, minute 62-60=2 and second
		// 3725-3600-120=5, which formats as "02:05". Hours are dropped from the output, so
		// anything past an hour shows only minutes and seconds.
		int time =um/1000;
		int hour = time/3600;
		int minute = time/60-hour*60;
		int second=time-hour*3600-minute*60;
		return String.format("%02d:%02d",minute,second); 
	}
	
	private class VideoTimerThread extends Thread {
		VideoTimerThread() {
			// Writing the shared field here, rather than in run(), lets the newest thread take
			// over before it starts.
			timerThread = this;
		}

		@Override
		public void run() {
			// The loop stops when isRun is cleared or a newer thread has replaced this one in
			// timerThread.
			while (isRun && timerThread == this) {
				try {
					// An interrupt is only logged; the loop then posts and checks its condition as
					// usual.
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg =h.obtainMessage();
				
				// 123 is the tag that handleMessage switches on.
				msg.arg1 = 123;
				h.sendMessage(msg);
			}
		}
	}
	/**
	 * Created while the activity is being constructed, so messages are handled on the main thread,
	 * where the VideoView may be read.
	 */
	Handler h =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.arg1){
			case 123:
				msg.arg2 = video_Page_playView.getCurrentPosition();
				// Adds one second to the position. For example, 64300 ms shows "01:05 / total".
				// Updates stop once the position plus 1000 passes the total, so the label never
				// goes beyond the length.
				if((msg.arg2+1000)<=overalltimer){
					String timer =FormatTimer(msg.arg2+1000);
					video_timer.setText(timer+" / "+VideoTimer);					
				}
				break;
			}
			
			super.handleMessage(msg);
		}
	};
}
