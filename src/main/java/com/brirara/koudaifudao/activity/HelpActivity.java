package com.brirara.koudaifudao.activity;

import android.os.Bundle;

/**
 * 辅导帮助: 帮助说明页面显示辅导的使用说明
 */
public class HelpActivity extends ExplainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().getStringExtra("url") == null) {
			getIntent().putExtra("url", "http://www.app.example/coachhelp.html");
		}
		super.onCreate(savedInstanceState);
	}
}
