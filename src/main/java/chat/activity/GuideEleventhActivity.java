/*
 * Shows the eleventh guide layout with no title bar and passes this activity to
 * GuideEleventhClickListener, which handles the single button's clicks.
 */
package chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.brirara.koudaifudao.R;

import unnamed.GuideEleventhClickListener;

public class GuideEleventhActivity extends Activity {

	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// feature requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eleventh_guide);

		button = (Button) findViewById(R.id.button1_eleventh);

		button.setOnClickListener(new GuideEleventhClickListener(this));

	}

}
