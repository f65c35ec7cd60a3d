/*
 * Lets the user pick a teaching subject and saves it. The list shown depends on the school stage
 * in the "selectGrad" extra, and a tap posts the choice to /Account/ModifyUser. Only a reply whose
 * code is 1 updates the local UserInfo row and closes the screen. A progress dialog covers the
 * request from start to reply.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 选择学科: 只教小学的老师三科, 其余九科; 学段由 "selectGrad" 传入
 */
public class SelectSubjectActivity extends BaseActivity {
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView back;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.lv_subject)
	ListView lvSubject;

	/**
	 * Row 0 holds the three primary-school subjects; row 1 holds the nine offered for junior and
	 * senior high.
	 */
	static final String[][] subjects = {
			{ "语文", "数学", "英语" },
			{ "语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治" }, };
	private final String ModifyData = Config.HttpUrl + "/Account/ModifyUser";
	private String[] items;
	private KJDB db;
	private UserInfo user;
	private ProgressDialog progressDialog;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.aty_select_subject);
	}

	@Override
	public void initData() {
		super.initData();
		db = SingletonDB.getInstance().db;
		user = db.findAll(UserInfo.class).get(0);
		String grad = getIntent().getStringExtra("selectGrad");
		// Null, or any stage containing 初中 or 高中, gives the nine-subject row; for example, "小学"
		// gives three subjects, but "小学,初中" gives nine.
		items = (grad == null || grad.contains("初中") || grad.contains("高中")) ? subjects[1] : subjects[0];
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText(R.string.select_subject_title);
		back.setImageResource(R.drawable.back_selector);
		lvSubject.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items));
		lvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes items directly because the adapter was built from the same
				// array.
				submit(items[position]);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.titlebar_img_back) {
			finish();
		}
	}

	private void submit(final String subject) {
		HttpParams params = new HttpParams();
		params.put("userId", user.getUserId());
		params.put("subject", subject);
		new KJHttp().post(ModifyData, params, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				// Stored in a field because onPreStart runs before onSuccess or onFailure, and
				// those dismiss it.
				progressDialog = ProgressDialogUtils.getProgressDialog(
						SelectSubjectActivity.this, getResources().getString(R.string.modify_data));
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
				Type type = new TypeToken<HashMap<String, Integer>>() {
				}.getType();
				// The reply is read as a map of integers, for example {"code":1}; any other code
				// leaves the local user unchanged.
				HashMap<String, Integer> map = new Gson().fromJson(t, type);
				if (map.get("code") == 1) {
					user.Subject = subject;
					// The local row is changed only after the server confirms, so the two copies
					// stay in step.
					db.update(user, "UserId=" + user.getUserId());
					ViewInject.toast("修改学科成功");
					finish();
				} else {
					ViewInject.toast("修改学科失败");
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.dismiss();
				ViewInject.toast(strMsg);
			}
		});
	}
}
