/*
 * Shows the signed-in user's QR code: the first UserInfo row read through MyAppLication.userDao
 * supplies the image URL, which ImageLoader then displays in the QR code view with an
 * ImageLoadCallback.
 */
package com.brirara.koudaifudao;

import User.UserInfo;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.List;

import unnamed.BackButtonListener;
import unnamed.ImageLoadCallback;

public class MeQrcodeActivity extends BaseActivity {
	ImageButton backButton;
	List<UserInfo> userInfos=null;
	public ImageView qrcodeImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before setContentView, which Android requires for
		// requestWindowFeature.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.me_qrcode);
		qrcodeImage=(ImageView) findViewById(R.id.qrcodeimg);
		// If the query fails or finds no user, the URL keeps this initial value and is still
		// passed to the image loader.
		String url="";
		try {
			userInfos=MyAppLication.userDao.queryForAll();
			
			UserInfo userInfo=MyAppLication.userDao.queryBuilder().queryForFirst();
			if (userInfo != null) {
				url=userInfo.QRCodeImg;
				Log.e("url", url);
			}
		} catch (SQLException e) {
			
			e.printStackTrace();
		}
		
		backButton=(ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new  BackButtonListener(MeQrcodeActivity.this));
		/*
		 * 获取二维码图片
		 */
		ImageLoader.getInstance().displayImage(url, qrcodeImage,new ImageLoadCallback(MeQrcodeActivity.this));
	
	}
}
