/*
 * Shows the settings screen: a version line built from the installed package version and a build
 * tag, a back button that finishes the screen, and four clickable rows. The update row reads an
 * AppUpdate that must be injected from outside through setAppUpdate; with none set, its click
 * returns at once. None of the row handlers set here performs any action.
 */
package com.brirara.koudaifudao;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.appupdate.AppUpdate;

public class UserSettingActivity extends BaseActivity {
	ImageButton backButton;
	Button exitButton;
	TextView versionText;
	RelativeLayout suggestionLayout, updateLayout, pingLayout, termsLayout;
	private static String buildTag;

	private AppUpdate appUpdate;

	/**
	 * Static setter that stores an AppUpdate on the given instance; the update row's click handler
	 * checks this field for null first.
	 */
	public static void setAppUpdate(UserSettingActivity userSettingActivity,
			AppUpdate appUpdate2) {
		userSettingActivity.appUpdate = appUpdate2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_settings);
		exitButton = (Button) findViewById(R.id.exit);
		// The build tag is the fixed prefix followed by the Platform string resource. The field is
		// static, so every instance shares the value written by the most recent onCreate.
		buildTag = "15102901" + getResources().getString(R.string.Platform);
		suggestionLayout = (RelativeLayout) findViewById(R.id.suggestion_layout);
		pingLayout = (RelativeLayout) findViewById(R.id.ping_layout);
		pingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		updateLayout = (RelativeLayout) findViewById(R.id.Updata_layout);
		// 当前版本
		versionText = (TextView) findViewById(R.id.version);
		// Example: versionName 2.1 and build tag T give 当前版本2.1 Build T; if the version lookup
		// failed, the name part is empty.
		String version = "当前版本" + getVersionName() + " Build " + buildTag;
		versionText.setText(version);
		versionText.setTextColor(Color.rgb(206, 206, 206));
		versionText.setTextSize(14F);

		// 服务条款
		termsLayout = (RelativeLayout) findViewById(R.id.fuwutiaokuan);
		termsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		updateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appUpdate == null) {
					return;
				}
			}
		});
		suggestionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Looks up this app's own PackageInfo. Any exception is logged, and the empty string is
	 * returned in place of the version name.
	 */
	public String getVersionName() {
		PackageManager manager;
		PackageInfo info = null;
		manager = this.getPackageManager();
		String versionName = "";
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
