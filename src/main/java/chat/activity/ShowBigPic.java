package chat.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
		
		// Decodes at full size with no sampling; an unreadable path gives a null bitmap and an
		// empty view.
		picView.setImageBitmap(BitmapFactory.decodeFile(picPath));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Any touch-down closes the screen, and the event is still passed to super.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			finish();
			break;
		}
		return super.onTouchEvent(event);
	}
}
