/*
 * Lets the user edit their personal signature and sends it to the server's ModifyUser endpoint.
 * initData takes the first UserInfo row from the shared local database, and initWidget prefills
 * the text field with that row's sign. The submit icon posts the user id with the trimmed text.
 * Only when the JSON reply carries code 1 is the new sign written back to that local row, after
 * which the screen closes. The progress dialog opened in onPreStart is dismissed in both the
 * success and failure callbacks.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class ResetSignActivity extends BaseActivity {

	@BindView(id = R.id.et_reset_sign)
	EditText etResetSign;
	@BindView(click = true, id = R.id.iv_del)
	ImageView ivDel;
	@BindView(click = true, id = R.id.iv_submit)
	ImageView ivSubmit;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	private KJHttp kjh;
	private ProgressDialog progressDialog;
	/**
	 * Holds the trimmed text of the latest submit, so onSuccess writes back exactly what was sent
	 * rather than whatever the field holds later.
	 */
	private String reSign;

	private final String ModifyData = Config.HttpUrl + "/Account/ModifyUser";
	private UserInfo user;
	private KJDB db;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_reset_sign);
	}

	@Override
	public void initData() {
		super.initData();

		this.db = SingletonDB.getInstance().db;
		// Requires at least one UserInfo row in the local database, because get(0) on an empty
		// result throws; the first row is treated as the current user.
		this.user = db.findAll(UserInfo.class).get(0);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("修改签名");
		etResetSign.setText(user.getSign());
		// Puts the cursor after the prefilled text, so a sign of 5 characters gets selection index
		// 5.
		etResetSign.setSelection(user.getSign().length());
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);
		ivDel.setOnClickListener(this);
		ivSubmit.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.iv_submit:
			submit();
			break;
		case R.id.iv_del:
			etResetSign.setText("");
			break;
		case R.id.titlebar_img_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交新的签名
	 */
	private void submit() {
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		// Leading and trailing spaces are dropped, and an empty result is still sent, so clearing
		// the field with the delete icon and then submitting sends an empty sign.
		reSign = etResetSign.getText().toString().trim();
		HttpParams params = new HttpParams();
		params.put("userId", user.getUserId()); // 用户id
		params.put("sign", reSign);
		kjh.post(ModifyData, params, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				progressDialog = ProgressDialogUtils.getProgressDialog(
						ResetSignActivity.this,
						getResources().getString(R.string.loading_data));
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {

				super.onSuccess(t);

				Gson gson = new Gson();
				Type type = new TypeToken<HashMap<String, Integer>>() {
				}.getType();
				// Every value in the reply has to be an integer to fit this map type; code is
				// unboxed on the next line, so a reply without a code entry throws there.
				HashMap<String, Integer> s = gson.fromJson(t, type);
				int code = s.get("code");
				if (code == 1) {

					user.setSign(reSign);
					try {
						// Only rows whose UserId matches are updated; a failure here is just
						// printed, and the success toast and finish still follow.
						db.update(user, "UserId=" + user.getUserId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					user = db.findAll(UserInfo.class).get(0);
					ViewInject.toast("修改签名成功");
					finish();

				} else {
					ViewInject.toast("修改签名失败");
				}
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.dismiss();
			}
		});
	}
}
