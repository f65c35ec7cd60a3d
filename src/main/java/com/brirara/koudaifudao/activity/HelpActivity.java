/*
 * Shows a fixed help layout; the back button in the title bar is the one click it handles, and it
 * closes the screen.
 */
package com.brirara.koudaifudao.activity;

import android.view.View;
import android.widget.ImageView;

import com.brirara.koudaifudao.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * 辅导帮助说明
 */
public class HelpActivity extends BaseActivity {
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView titlebar_img_back;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_help);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.titlebar_img_back) {
			finish();
		}
	}
}
