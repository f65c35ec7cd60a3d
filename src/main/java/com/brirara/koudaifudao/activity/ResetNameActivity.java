/*
 * Lets the user change their nickname. initData loads the first UserInfo row from the shared
 * database, and the field is prefilled with its name. submit posts userId and the trimmed new name
 * to the modify endpoint while a progress dialog shows. On code 1 the local row is updated by
 * UserId and reloaded, and the screen closes. Otherwise a failure toast shows and the screen stays
 * open.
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

public class ResetNameActivity extends BaseActivity {
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;

	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView back;

	@BindView(id = R.id.et_reset_name)
	EditText etResetName;

	@BindView(id = R.id.iv_del, click = true)
	ImageView ivDel;

	@BindView(id = R.id.iv_submit, click = true)
	ImageView ivSubmit;

	private KJHttp kjh;

	private KJDB db;
	private UserInfo user;

	private String reName;

    private ProgressDialog progressDialog;

	
	private final String ModifyData = Config.HttpUrl
            + "/Account/ModifyUser";

	@Override
	public void setRootView() {
		super.setRootView();
		
		setContentView(R.layout.activity_reset_name);
	}

	@Override
	public void initData() {
		super.initData();

		db = SingletonDB.getInstance().db;
		// Assumes the database holds at least one UserInfo row and treats the first one as the
		// current user.
		user = db.findAll(UserInfo.class).get(0);

	}

	@Override
	public void initWidget() {
		super.initWidget();

		tvTitle.setText("修改名字");
		back.setImageResource(R.drawable.back_selector);

		etResetName.setText(user.getNickName());
		// Puts the cursor after the prefilled name; an out-of-range selection is caught and
		// ignored.
		try {
			etResetName.setSelection(user.getNickName().length());
		} catch (IndexOutOfBoundsException e) {
		}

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

	private void submit(){
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		if (!etResetName.getText().toString().trim().isEmpty()) {
			// The empty check uses the trimmed text, and the trimmed text is what gets sent and
			// stored.
			reName = etResetName.getText().toString().trim();
			HttpParams params = new HttpParams();
			params.put("userId", user.getUserId());
			params.put("nickname", reName);
			kjh.post(ModifyData, params, new HttpCallBack() {
				@Override
                public void onPreStart() {
                    super.onPreStart();
                    // The dialog is created in onPreStart, so it already exists when onSuccess or
                    // onFailure dismisses it.
                    progressDialog = ProgressDialogUtils.getProgressDialog(
                            ResetNameActivity.this, getResources().getString(R.string.loading_data));
                    progressDialog.show();
                }

                @Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Gson gson = new Gson();
					// The body is read as a map of String to Integer, and success is the lowercase
					// "code" key equal to 1, unlike the "Code" key read during registration.
					Type type = new TypeToken<HashMap<String, Integer>>() {
					}.getType();
					HashMap<String, Integer> map = gson.fromJson(t, type);
					int code = map.get("code");
					if(code == 1){
						user.setNickName(reName);
						try {
							// Updates the row whose UserId matches. An exception here is only
							// printed, and the reload then re-reads whatever the table holds.
							db.update(user, "UserId=" + user.getUserId());
						} catch (Exception e) {
							e.printStackTrace();
						}
						user = db.findAll(UserInfo.class).get(0);
						
						ViewInject.toast("修改名字成功");
						finish();
					}else{
						ViewInject.toast("修改名字失败");
					}
                    // Runs on both branches, after the toast, and after finish on success.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    progressDialog.dismiss();
                }
            });
		
		}else{
			ViewInject.toast("名字不能为空，请重新填写");
		}
	}
}
