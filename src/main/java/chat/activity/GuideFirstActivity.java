/*
 * Shows the first guide screen with no title bar, then attaches GuideFirstClickListener to its
 * next button. The listener is given this activity. The window feature is requested before
 * setContentView, as Android requires.
 */
package chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.brirara.koudaifudao.R;

import unnamed.GuideFirstClickListener;

public class GuideFirstActivity extends Activity {

	private Button button;// 下一步按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first_guid);

		button = (Button) findViewById(R.id.click_button);

		button.setOnClickListener(new GuideFirstClickListener(GuideFirstActivity.this));

	}

}
