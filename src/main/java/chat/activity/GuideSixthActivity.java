/*
 * Shows the sixth guide screen with the title bar removed and passes this activity to
 * GuideSixthClickListener, which is attached to the layout's button. The button is looked up after
 * setContentView so it exists.
 */
package chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.brirara.koudaifudao.R;

import unnamed.GuideSixthClickListener;

public class GuideSixthActivity extends Activity{
	
	private Button button;//下一步按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.sixth_guide);
		
		
		button=(Button) findViewById(R.id.button_aa);

		button.setOnClickListener(new GuideSixthClickListener(GuideSixthActivity.this));
		
		
	}

}
