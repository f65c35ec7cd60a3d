/*
 * Shows the third guide screen with no title bar. It keeps the "activity" string extra from the
 * launching intent and attaches GuideThridClickListener, which is given this activity, to the
 * button.
 */
package chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.brirara.koudaifudao.R;

import unnamed.GuideThridClickListener;

public class GuideThridActivity extends Activity{

	private Button button;
	/**
	 * Null when the launching intent has no "activity" extra.
	 */
	private String activityName;
	/**
	 * Static accessor so that code holding a reference to this activity can read the private
	 * activityName.
	 */
	public static  String getActivityName(GuideThridActivity guideThridActivity) {
		return guideThridActivity.activityName;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.thrid_guide);
		activityName = getIntent().getStringExtra("activity");

		button = (Button) findViewById(R.id.button3);
		
		button.setOnClickListener(new GuideThridClickListener(GuideThridActivity.this));
		
		
	}

}
