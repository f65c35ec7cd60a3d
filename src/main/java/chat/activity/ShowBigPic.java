/*
 * Shows one image file from the "path" extra full-screen, decoded with a power-of-two sample size
 * so it is not much larger than the screen, and closes on the first touch-down.
 */
package chat.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

import com.brirara.koudaifudao.R;

public class ShowBigPic extends Activity {
	ImageView picView;
	String picPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_big_pic);
		
		picView = (ImageView) findViewById(R.id.iv_show_big_pic);
		picPath = this.getIntent().getStringExtra("path");
		
		// Decodes sampled down towards the screen size; an unreadable path gives a null bitmap and an
		// empty view.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, opts);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sample = 1;
		// Doubles the sample while halving again still covers the screen on both sides. A
		// 4320x7680 image on a 1080x1920 screen stops at 4, since 540 is below 1080.
		while (opts.outWidth / (sample * 2) >= dm.widthPixels
				&& opts.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		picView.setImageBitmap(BitmapFactory.decodeFile(picPath, opts));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Any touch-down closes the screen; the event is still passed on to the superclass.
			finish();
			break;
		}
		return super.onTouchEvent(event);
	}
}
