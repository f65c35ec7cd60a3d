/*
 * Loads and edits the user's automatic greeting text. initData reads the single stored user and
 * posts to GetAutoReply, showing a progress dialog while it waits, then places the returned msg in
 * the text field with the cursor at its end. The submit icon trims the text and posts it to
 * SetAutoReply, and reports the result by toast. The delete icon clears the field, and back
 * finishes the activity. Each request's onPreStart replaces the shared progressDialog, and its
 * callbacks dismiss it.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.text.InputFilter;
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

public class GreetActivity extends BaseActivity {

	private final String ModifyData = Config.HttpUrl + "/Account/ModifyUser";

	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView back;
	@BindView(id = R.id.tishi)
	TextView tishi;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.iv_submit, click = true)
	ImageView ivSubmit;
	@BindView(id = R.id.iv_del, click = true)
	ImageView ivDel;
	@BindView(id = R.id.et_reset_name)
	EditText etResetName;
	/**
	 * Created in each request's onPreStart and dismissed in its callbacks. A later request
	 * replaces the reference.
	 */
	private ProgressDialog progressDialog;
	private KJDB db;
	private UserInfo user;
	private KJHttp kjh;
	private String reName;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_reset_name);
	}

	@Override
	public void initData() {
		super.initData();
		db = SingletonDB.getInstance().db;
		// Requires at least one stored UserInfo row, because get(0) throws on an empty table.
		user = db.findAll(UserInfo.class).get(0);
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.getUserId());
		kjh.post(Config.HttpUrl + "/Account/GetAutoReply", params,
				new HttpCallBack() {

					@Override
					public void onPreStart() {
						super.onPreStart();
						progressDialog = ProgressDialogUtils
								.getProgressDialog(
										GreetActivity.this,
										getResources().getString(
												R.string.loading_data));
						progressDialog.show();
					}

					// A failed load only dismisses the dialog and leaves the field unchanged.
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						progressDialog.dismiss();
					};

					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						progressDialog.dismiss();
						Type type = new TypeToken<HashMap<String, Object>>() {
						}.getType();
						HashMap<String, Object> map = gson.fromJson(t, type);

						// The server's msg value becomes the field's text.
						etResetName.setText(map.get("msg").toString());
						// The length filter also applies to setText, so a msg over 100 characters
						// is cut short. Selecting at the full msg length would then be out of
						// range, and the catch ignores that.
						try{
							etResetName.setSelection(map.get("msg").toString().length());
						}catch (IndexOutOfBoundsException e) {
						}
						
					};

				});
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("修改打招呼");
		tishi.setText("在辅导创建后,自动发出一句话作为打招呼,最多100字");
		// Caps input at 100 characters, the limit the hint text states.
		etResetName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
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
			etResetName.setText("");
			break;
		case R.id.titlebar_img_back:
			finish();
			break;
		}
	}

	/**
	 * Each submit creates a new KJHttp, replacing the one made in initData.
	 */
	private void submit() {
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		
		// An empty or whitespace-only field is skipped. Other text is sent after trim.
		if (!etResetName.getText().toString().trim().isEmpty()) {
			reName = etResetName.getText().toString().trim();
			HttpParams params = new HttpParams();
			params.put("userId", user.getUserId());
			params.put("msg", reName);
			kjh.cleanCache();
			kjh.post(Config.HttpUrl + "/Account/SetAutoReply", params,
					new HttpCallBack() {

						@Override
						public void onPreStart() {
							super.onPreStart();
							progressDialog = ProgressDialogUtils
									.getProgressDialog(
											GreetActivity.this,
											getResources().getString(
													R.string.loading_data));
							progressDialog.show();
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Gson gson = new Gson();
							Type type = new TypeToken<HashMap<String, Object>>() {
							}.getType();
							HashMap<String, Object> map = gson.fromJson(t,type);
							// Gson gives numbers in an untyped map as Double, hence the cast. Only
							// 1 counts as success.
							Double code = (Double) map.get("code");
							if (code.intValue() == 1) {
								ViewInject.toast("个性化打招呼设置成功");
							} else {
								// The server's msg is shown first, followed by a generic failure
								// toast.
								ViewInject.toast(map.get("msg").toString());
								ViewInject.toast("个性化打招呼设置失败");
							}
							progressDialog.dismiss();
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							// A transport failure only dismisses the dialog and shows no toast.
							progressDialog.dismiss();
						}
						
					});
		}
	}
}
