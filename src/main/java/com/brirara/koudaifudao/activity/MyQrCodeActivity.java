/*
 * Shows the signed-in user's avatar, nickname, ID and QR code image, all read from the first
 * UserInfo row in the local database, with both images loaded through ImageLoader from the URLs
 * stored on that row.
 */
package com.brirara.koudaifudao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;

import org.kymjs.kjframe.ui.BindView;

/**
 * 我的二维码: 头像、昵称、ID 与二维码图片
 */
public class MyQrCodeActivity extends BaseActivity {
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView back;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.iv_head)
	ImageView ivHead;
	@BindView(id = R.id.tv_nickname)
	TextView tvNickname;
	@BindView(id = R.id.tv_id)
	TextView tvId;
	@BindView(id = R.id.iv_qrcode)
	ImageView ivQrcode;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.aty_my_qrcode);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Expects the local UserInfo table to hold the signed-in user as its first row.
		UserInfo user = SingletonDB.getInstance().db.findAll(UserInfo.class).get(0);
		tvTitle.setText(R.string.my_qrcode_title);
		back.setImageResource(R.drawable.back_selector);
		tvNickname.setText(user.getNickName());
		// For example, UserId 42 is shown as "ID: 42".
		tvId.setText("ID: " + user.UserId);
		ImageLoader.getInstance().displayImage(user.getAvatar(), ivHead);
		ImageLoader.getInstance().displayImage(user.QRCodeImg, ivQrcode);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.titlebar_img_back) {
			finish();
		}
	}
}
