/*
 * Lets the user draw on a blackboard view in pen colours or with an eraser, load a picture as the
 * background, and record one voice track. initData picks a base path without an extension, which
 * the recording and the saved image share. Recording time is the saved timer plus the live span
 * since recordStart, and tick refreshes the label every half second while recording. finishBoard
 * stops any recording, saves the drawing as a JPEG on a cream background and returns the base path
 * and duration with RESULT_BOARD. onDestroy also stops recording so the microphone is freed.
 */
package com.brirara.koudaifudao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.view.BlackBoardView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 板书：在黑板上书写并录音，完成时返回 imagePath（不带扩展名，.jpg 为板书图片，.mp4 为录音）和 timer（毫秒）
 */
public class DrawBoardActivity extends BaseActivity {
	/**
	 * Result code that marks a finished board to the activity that started this one.
	 */
	public static final int RESULT_BOARD = 23;
	// 背景格子的缩放（按屏幕密度）
	public static float scale = 1;

	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView titlebar_img_back;
	@BindView(id = R.id.board_finish, click = true)
	TextView board_finish;
	@BindView(id = R.id.board_view)
	BlackBoardView board;
	@BindView(id = R.id.board_black, click = true)
	TextView board_black;
	@BindView(id = R.id.board_red, click = true)
	TextView board_red;
	@BindView(id = R.id.board_blue, click = true)
	TextView board_blue;
	@BindView(id = R.id.board_erase, click = true)
	TextView board_erase;
	@BindView(id = R.id.board_clear, click = true)
	TextView board_clear;
	@BindView(id = R.id.board_image, click = true)
	TextView board_image;
	@BindView(id = R.id.board_record, click = true)
	TextView board_record;

	String basePath;
	MediaRecorder recorder;
	long recordStart;
	int timer;
	/**
	 * Set after one successful recording, which blocks a second one.
	 */
	boolean recorded;
	Handler handler = new Handler();
	/**
	 * Reschedules itself only while recorder is set, so clearing the recorder ends the loop.
	 */
	Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (recorder != null) {
				board_record.setText(CourseVideoPlayActivity.FormatTimer(elapsed()));
				handler.postDelayed(this, 500);
			}
		}
	};

	@Override
	public void setRootView() {
		super.setRootView();
		scale = getResources().getDisplayMetrics().density;
		setContentView(R.layout.activity_draw_board);
	}

	@Override
	public void initData() {
		super.initData();
		String path = FileUtils.getOutputMediaFilePath();
		// Keeps everything before the last dot, e.g. /dir/IMG_1.jpg becomes /dir/IMG_1.
		basePath = path.substring(0, path.lastIndexOf('.'));
	}

	@Override
	public void initWidget() {
		super.initWidget();
		board.setPenColor(getResources().getColor(R.color.board_pen_black));
		board.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					board.onTouchDown(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					board.onTouchMove(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_UP:
					// The lift point is added as a final move before the stroke ends, so the last
					// segment is drawn.
					board.onTouchMove(event.getX(), event.getY());
					board.onTouchUp();
					break;
				}
				// Redraws after every event; returning true keeps the rest of the gesture coming
				// to this listener.
				board.invalidate();
				return true;
			}
		});
	}

	int elapsed() {
		// Adds the live span to the saved time while recording: with timer 0 and a start 3000 ms
		// ago, it returns 3000.
		return timer + (recorder != null ? (int) (SystemClock.elapsedRealtime() - recordStart) : 0);
	}

	void pen(int color) {
		// Picking a colour also leaves eraser mode.
		board.setErase(false);
		board.setPenColor(getResources().getColor(color));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			// No result is set before finish, so the caller receives the cancel code.
			stopRecord();
			finish();
			break;
		case R.id.board_black:
			pen(R.color.board_pen_black);
			break;
		case R.id.board_red:
			pen(R.color.board_pen_red);
			break;
		case R.id.board_blue:
			pen(R.color.board_pen_blue);
			break;
		case R.id.board_erase:
			board.setErase(true);
			break;
		case R.id.board_clear:
			board.EraseBmp();
			break;
		case R.id.board_image:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
			break;
		case R.id.board_record:
			if (recorder == null) {
				startRecord();
			} else {
				stopRecord();
			}
			break;
		case R.id.board_finish:
			finishBoard();
			break;
		}
	}

	void startRecord() {
		// Only one recording is allowed per board; later taps only show a toast.
		if (recorded) {
			ViewInject.toast("已录制过板书，点完成发送");
			return;
		}
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(basePath + ".mp4");
			recorder.prepare();
			recorder.start();
			// The start time is taken after start() returns, so the shown time counts from when
			// recording actually began.
			recordStart = SystemClock.elapsedRealtime();
			board_record.setTextColor(getResources().getColor(R.color.board_recording));
			handler.post(tick);
		} catch (IOException | RuntimeException e) {
			if (recorder != null) {
				recorder.release();
			}
			recorder = null;
			ViewInject.toast("请检查录音权限是否开启");
		}
	}

	void stopRecord() {
		if (recorder != null) {
			// The time is read before stop, so the delay of the stop call itself is not counted.
			int t = elapsed();
			boolean ok = true;
			try {
				// stop throws RuntimeException when no valid audio was captured, e.g. when stopped
				// right after starting. Then the file is deleted and recorded stays false, so a
				// new recording is allowed.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
				ok = false;
			}
			// Released in both cases so the microphone is freed.
			recorder.release();
			recorder = null;
			if (ok) {
				timer = t;
				recorded = true;
			} else {
				new File(basePath + ".mp4").delete();
			}
			board_record.setTextColor(getResources().getColor(R.color.text_color));
		}
	}

	void finishBoard() {
		// Stopping first settles timer and recorded before the check below reads them.
		stopRecord();
		// 聊天里的板书要带录音
		if (getIntent().hasExtra("ChatId") && !recorded) {
			ViewInject.toast("请先录制板书");
			return;
		}
		Bitmap drawn = board.getBitmap();
		// RGB_565 has no alpha, so the cream fill drawn first shows wherever the drawing is
		// transparent.
		Bitmap out = Bitmap.createBitmap(drawn.getWidth(), drawn.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(Color.rgb(255, 253, 238));
		canvas.drawBitmap(drawn, 0, 0, null);
		try {
			// Written next to the recording under the same base path, so the caller finds both
			// files from one string.
			FileOutputStream o = new FileOutputStream(basePath + ".jpg");
			out.compress(Bitmap.CompressFormat.JPEG, 90, o);
			o.close();
		} catch (IOException e) {
			ViewInject.toast("板书保存失败");
			// On failure the activity stays open and no result is sent.
			return;
		}
		Intent it = new Intent();
		it.putExtra("imagePath", basePath);
		// timer stays 0 when nothing was recorded.
		it.putExtra("timer", timer);
		setResult(RESULT_BOARD, it);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are ignored when cancelled or returned without data.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 2) {
			Uri uri = data.getData();
			Intent it = new Intent(this, EditImageActivity.class);
			// The content URI is turned into a file path for EditImageActivity, whose result comes
			// back with request code 3.
			it.putExtra("Image", FileUtils.getRealFilePath(this, uri));
			startActivityForResult(it, 3);
		} else if (requestCode == 3) {
			Bitmap b = BitmapFactory.decodeFile((String) data.getSerializableExtra("path"));
			if (b != null) {
				int w = board.getBitmap().getWidth();
				// Scales the picture to the board width and keeps its aspect ratio: 800x600 onto a
				// 400-wide board gives 400x300.
				board.SetBitmap(Bitmap.createScaledBitmap(b, w, b.getHeight() * w / b.getWidth(), true));
				board.invalidate();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping here also ends the tick loop, and removeCallbacks drops a tick that is already
		// queued.
		stopRecord();
		handler.removeCallbacks(tick);
		super.onDestroy();
	}
}
