/*
 * Posts a friend-circle entry made of text and up to nine gallery pictures. Picked images are kept
 * as local file paths. On send, text alone goes straight to /FriendCircle/FriendCircle_Add, while
 * pictures are first uploaded through HttpUpLoadHelper and their returned URLs are appended to the
 * text. The sending flag blocks a second send until the current one succeeds or fails.
 */
package com.brirara.koudaifudao.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.FriendCircleAddEntity;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.HttpUpLoadHelper;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 发表文字或照片到朋友圈（动态类型4，内容为 文字[图片地址1,图片地址2]）
 */
public class SharePictureActivity extends BaseActivity {
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(id = R.id.share_edit)
	EditText share_edit;
	@BindView(click = true, id = R.id.add_picture)
	TextView add_picture;
	@BindView(click = true, id = R.id.share_btn)
	TextView share_btn;

	public static final int MAX_PICTURES = 9;
	/**
	 * Local file paths in the order picked; duplicates are allowed, and each one counts toward
	 * MAX_PICTURES.
	 */
	ArrayList<String> pictures = new ArrayList<String>();
	UserInfo user;
	boolean sending = false;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.share_pictures);
	}

	@Override
	public void initData() {
		super.initData();
		user = SingletonDB.getInstance().db.findAll(UserInfo.class).get(0);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_text_title.setText("文字或照片");
		titlebar_img_back.setImageResource(R.drawable.back_selector);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.add_picture:
			// The cap is checked before the picker opens, so at most nine paths can be collected.
			if (pictures.size() >= MAX_PICTURES) {
				ViewInject.toast("一次最多只能选择" + MAX_PICTURES + "张图片");
			} else {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
			}
			break;
		case R.id.share_btn:
			share();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result for any other request, ends here without changing the
		// list.
		if (requestCode != 2 || data == null || data.getData() == null) {
			return;
		}
		String path = getPath(data.getData());
		if (path == null) {
			ViewInject.toast("无法获取本地图片,请检查图片是否存在");
			return;
		}
		pictures.add(path);
		add_picture.setText("添加图片(" + pictures.size() + ")");
	}

	String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		// An empty cursor yields null, which the caller reports as a missing image.
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}

	void share() {
		final String text = share_edit.getText().toString().trim();
		// Ignores taps while a send is in progress.
		if (sending) {
			return;
		}
		if (StringUtils.isEmpty(text) && pictures.isEmpty()) {
			ViewInject.toast("请输入文字或选择照片");
			return;
		}
		sending = true;
		// Text-only entries skip the upload step.
		if (pictures.isEmpty()) {
			post(text);
			return;
		}
		HttpUpLoadHelper.upload(pictures, new HttpUpLoadHelper.OnUploadListener() {
			@Override
			public void onSuccess(List<String> httpUrls) {
				// Builds text[url1,url2]; for example, text "hi" with URLs a and b gives
				// "hi[a,b]", and empty text gives "[a,b]".
				StringBuilder sb = new StringBuilder(text).append("[");
				for (int i = 0; i < httpUrls.size(); i++) {
					sb.append(i > 0 ? "," : "").append(httpUrls.get(i));
				}
				post(sb.append("]").toString());
			}

			@Override
			public void onSuccess(String t) {
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// The picked paths are kept, so sending again uploads all of them again.
				sending = false;
				ViewInject.toast("图片上传出现错误，请重新发送");
			}
		});
	}

	void post(String info) {
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("Info", info);
		params.put("type", 4);
		new KJHttp().post(Config.HttpUrl + "/FriendCircle/FriendCircle_Add", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// Cleared on every reply so that a failed post can be retried.
						sending = false;
						FriendCircleAddEntity ret = new Gson().fromJson(t, FriendCircleAddEntity.class);
						// Only status 1 counts as shared; a reply that parses to null also shows
						// the failure toast.
						if (ret != null && ret.getStatus() == 1) {
							ViewInject.toast("分享成功");
							sendBroadcast(new Intent(
									"com.brirara.koudaifudao.activity.friendscirclelist.change")
									.putExtra("what", 1));
							finish();
						} else {
							ViewInject.toast("分享失败");
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						sending = false;
						ViewInject.toast("分享失败");
					}
				});
	}
}
