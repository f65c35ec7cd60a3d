/*
 * Shows the second guide screen without a title bar and gives its next button a
 * GuideSecondClickListener that holds this activity. The layout must be set before the button
 * lookup, or findViewById returns null.
 */
package chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.brirara.koudaifudao.R;

import unnamed.GuideSecondClickListener;

public class GuideSecondActivity extends Activity{
	
	private Button button;//下一步按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		
		setContentView(R.layout.second_guide);
		
		
		button=(Button) findViewById(R.id.button1);

		button.setOnClickListener(new GuideSecondClickListener(GuideSecondActivity.this));
		
		
		
		
	}

	
	

	
	
	
	
	
}
