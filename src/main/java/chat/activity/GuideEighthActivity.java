/*
 * Shows one untitled guide screen whose next button is handled by a GuideNextClickListener built
 * with this activity.
 */
package chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.brirara.koudaifudao.R;

import unnamed.GuideNextClickListener;

public class GuideEighthActivity extends Activity {
	private Button next_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eighth_guide);

		next_btn = (Button) findViewById(R.id.button1_next);
		next_btn.setOnClickListener(new GuideNextClickListener(this));

	}


}
