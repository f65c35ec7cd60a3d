/*
 * Displays the thirteenth guide layout without a title bar and hands its single button to
 * GuideThirteenthClickListener, which holds this activity. Requesting the window feature before
 * setContentView is an Android ordering rule.
 */
package chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.brirara.koudaifudao.R;

import unnamed.GuideThirteenthClickListener;

public class GuideThirteenthActivity extends Activity{
	
	private Button button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.thirteenth_guide);

		button = (Button) findViewById(R.id.button1_thirteenth);
		
		button.setOnClickListener(new GuideThirteenthClickListener(GuideThirteenthActivity.this));
		
	}

};
