/*
 * Displays the seventh guide layout with no title bar and wires its single button to
 * GuideSeventhClickListener, which receives this activity. The window feature is requested before
 * content is set, as Android requires.
 */
package chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.brirara.koudaifudao.R;

import unnamed.GuideSeventhClickListener;

public class GuideSeventhActivity extends Activity{
	
	private Button button;//下一步按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.seventh_guide);
		
		
		button=(Button) findViewById(R.id.button3_seventh);

		button.setOnClickListener(new GuideSeventhClickListener(GuideSeventhActivity.this));
		
		
	}
	
	
	
	

}
