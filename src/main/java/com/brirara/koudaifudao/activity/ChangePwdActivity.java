/*
 * Changes the signed-in user's password. initData loads the first stored user and creates one HTTP
 * client, and initWidget routes the clear, submit and back taps to widgetClick. submitData checks
 * the three fields locally and only then posts the old and new passwords. The server's numeric
 * code picks the toast, and only code 1 closes the screen.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.ResetCode;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Type;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity {
	@BindView(id = R.id.et_old_pwd)
	EditText etOldPwd;
	@BindView(id = R.id.et_new_pwd)
	EditText etNewPwd;
	@BindView(id = R.id.et_confirm_pwd)
	EditText etConfirmPwd;
	@BindView(click = true, id = R.id.iv_del_old_pwd)
	ImageView ivDelOldPwd;
	@BindView(click = true, id = R.id.iv_del_new_pwd)
	ImageView ivDelNewPwd;
	@BindView(click = true, id = R.id.iv_del_confirm_pwd)
	ImageView ivDelConfirmPwd;
	@BindView(click = true, id = R.id.iv_submit)
	ImageView ivSubmit;

	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;

	private UserInfo user;
	private KJDB db;
	private ProgressDialog progressDialog;

	private KJHttp kjh;
	/**
	 * Endpoint built once from Config.HttpUrl; every submission posts to it.
	 */
	private final String ModifyData = Config.HttpUrl + "/Account/ModifyPassword";

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_change_pwd);
	}

	@Override
	public void initData() {
		super.initData();
		back.setImageResource(R.drawable.back_selector);
		tvTitle.setText("修改密码");

		db = SingletonDB.getInstance().db;
		// This requires at least one stored UserInfo row, because get(0) on an empty result
		// throws; submitData sends its userId.
		user = db.findAll(UserInfo.class).get(0);
		HttpConfig config = new HttpConfig();

		// The client is created once here and reused by every submitData call.
		kjh = new KJHttp(config);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		back.setOnClickListener(this);
		ivDelOldPwd.setOnClickListener(this);
		ivDelNewPwd.setOnClickListener(this);
		ivDelConfirmPwd.setOnClickListener(this);
		ivSubmit.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// 修改提交
		case R.id.iv_submit:
			submitData();
			break;
		// 删除旧密码输入框里的数据
		case R.id.iv_del_old_pwd:
			// Each clear icon empties only its own field; the other fields keep their text.
			etOldPwd.setText("");
			break;
		// 删除 新密码输入框的数据
		case R.id.iv_del_new_pwd:
			etNewPwd.setText("");
			break;
		// 删除 确认密码输入框的数据
		case R.id.iv_del_confirm_pwd:
			etConfirmPwd.setText("");
			break;
		// 返回
		case R.id.titlebar_img_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void submitData() {

		// 验证新密码 和旧密码
		if (etOldPwd.getText().toString().equals("") || etNewPwd.getText().toString().equals("")
				|| etConfirmPwd.getText().toString().equals("")) {
			ViewInject.toast("信息未填写完全，无法修改密码");
		} else if (!etNewPwd.getText().toString().equals(etConfirmPwd.getText().toString())) {
			// The checks run in this order, so an empty field is reported before a mismatch and a
			// mismatch before a space.
			ViewInject.toast("新密码2次输入不一致，请认真填写");
		} else if ((etNewPwd.getText().toString().contains(" "))) {
			// Only the new password is checked for spaces; the confirm field equals it by now, and
			// the old password may contain spaces.
			ViewInject.toast("新密码不能包含空格，请认真填写");
		} else {

			HttpParams params = new HttpParams();
			params.put("userId", user.getUserId());
			params.put("oldpw", etOldPwd.getText().toString());
			// Both passwords are sent exactly as typed, with no trimming.
			params.put("newpw", etNewPwd.getText().toString());

			kjh.post(ModifyData, params, new HttpCallBack() {

				@Override
				public void onPreStart() {
					super.onPreStart();
					progressDialog = ProgressDialogUtils.getProgressDialog(ChangePwdActivity.this, "修改密码请稍等");
					progressDialog.show();
				}

				@Override
				public void onSuccess(String t) {
					Log.i("changePwd", t.toString());

					// 解析数据
					Gson gson = new Gson();
					Type type = new TypeToken<ResetCode>() {
					}.getType();
					ResetCode resetCode = gson.fromJson(t, type);

					// Codes 0 to 3 each show a message. Any other code shows nothing, but the
					// dialog is still dismissed.
					int flag = resetCode.getCode();
					switch (flag) {
					case 0:
						ViewInject.toast("修改失败");
						break;
					case 1:
						ViewInject.toast("修改成功");
						finish();
						break;
					case 2:
						ViewInject.toast("旧密码错误");
						break;
					case 3:
						ViewInject.toast("用户不存在");
						break;
					}

					// This runs after every code, including after finish() for code 1.
					progressDialog.dismiss();
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					// A network failure only closes the dialog, shows no message and leaves the
					// fields filled for another try.
					progressDialog.dismiss();

				}

			});

		}

	}
}
