/*
 * Shows a comment screen with the title "点评", an input field and a save label. Clicks reach
 * widgetClick, which acts only on the back button by finishing the activity.
 */
package com.brirara.koudaifudao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;

import org.kymjs.kjframe.ui.BindView;

public class SpeekComment extends BaseActivity {

	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(id = R.id.dp_content)
	EditText dp_content;
	
	@BindView(id = R.id.save_teachercomment, click = true)
	TextView save_teachercomment;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
		@Override
		public void setRootView() {
			super.setRootView();
			// The layout is set here, before initWidget uses the bound views.
			setContentView(R.layout.speekcomon_main);
		}
		@Override
		public void widgetClick(View v) {
			super.widgetClick(v);
			// Only the back button has a case; other clicks pass through after super.widgetClick.
			switch (v.getId()) {
			
			case R.id.titlebar_img_back:
				finish();
				break;
				
				
			}
		}
		@Override
		public void initWidget() {
			super.initWidget();
			titlebar_text_title.setText("点评");
			
			titlebar_img_back.setOnClickListener(this);
			save_teachercomment.setOnClickListener(this);
			
			titlebar_img_back.setImageResource(R.drawable.back_selector);
			
			
		}

}
