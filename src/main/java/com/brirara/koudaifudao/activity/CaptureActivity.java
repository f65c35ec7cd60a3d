/*
 * Lets the user type the number from a QR code and opens that user's profile. parseUserId turns
 * the text into a user id, with 0 meaning unusable. The click handler shows a toast for that case;
 * otherwise it starts the profile screen with the id as the ID extra and closes itself.
 */
package com.brirara.koudaifudao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 扫一扫：输入二维码里的号码（邀请码 '5'+9位用户ID，或用户ID），打开该用户的资料页
 */
public class CaptureActivity extends BaseActivity {
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(id = R.id.capture_code)
	EditText capture_code;
	@BindView(click = true, id = R.id.capture_ok)
	TextView capture_ok;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_capture);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_text_title.setText("扫一扫");
		titlebar_img_back.setImageResource(R.drawable.back_selector);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.capture_ok:
			int userId = parseUserId(capture_code.getText().toString().trim());
			// Also rejects a result of exactly 0, e.g. from the code 0 or 5000000000.
			if (userId <= 0) {
				ViewInject.toast("无法识别该二维码");
				break;
			}
			Intent it = new Intent(this, UserInformationActivity.class);
			it.putExtra("ID", userId);
			startActivity(it);
			finish();
			break;
		}
	}

	static int parseUserId(String code) {
		// Only 1 to 10 digits pass, so the long parse below cannot overflow.
		if (!code.matches("\\d{1,10}")) {
			return 0;
		}
		// A 10-digit code that starts with 5 loses that digit, so 5000001234 gives 1234. Any other
		// 10-digit code is taken whole and must fit in an int: 3000000000 is above 2147483647 and
		// gives 0.
		if (code.length() == 10 && code.startsWith("5")) {
			code = code.substring(1);
		}
		long id = Long.parseLong(code);
		return id > Integer.MAX_VALUE ? 0 : (int) id;
	}
}
