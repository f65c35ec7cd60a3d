/*
 * Shows the current user's account transactions in a list. initWidget reads the stored user from
 * the local database and the intent's type filter, then calls getAccoutBlanceList. That method
 * posts one request to the deal-list endpoint and, on success, parses the JSON with Gson and binds
 * the items to AccountDetailAdapter. A loading dialog is shown when the request starts and
 * dismissed on success or failure. The back arrow in the title bar finishes the activity.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.AccountDetailAdapter;
import com.brirara.koudaifudao.bean.MyAccountDetailRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class MyAccountDetailActivity extends BaseActivity {
	/** title */
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView back;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.accountdetail_listview)
	ListView accountdetail_listview;
	private KJDB db;
	private UserInfo user;
	/**
	 * Created in onPreStart and dismissed in both onSuccess and onFailure, so both callbacks rely
	 * on onPreStart having run first.
	 */
	private ProgressDialog progressDialog;
	AccountDetailAdapter mAccountDetailAdapter;
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_accountdetail);
		
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("账户明细");
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);
		db=SingletonDB.getInstance().db;
		// Takes the first UserInfo row stored locally; at least one row must exist, because get(0)
		// on an empty list throws. Its userId is the only user key sent with the request.
		user=db.findAll(UserInfo.class).get(0);
		// A missing "type" (MyAccountActivity sends none) reads as 0, all transactions.
		getAccoutBlanceList(getIntent().getIntExtra("type", 0));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//获得我的账户余额数据
	public void getAccoutBlanceList(int type) {
		HttpConfig config = new HttpConfig();

		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		// Asks for page 1 with a size of 10000 so the whole history comes back in a single call;
		// nothing here requests further pages.
		params.put("userId",user.getUserId());
		params.put("type", type);
		params.put("page", 1);
		params.put("size", 10000);
		// TIMEOUT is a static field, so the 60-second value is set on the class rather than on the
		// config built above.
		HttpConfig.TIMEOUT = 60000;
		kjh.post(Config.HttpUrl + "/deal/list", params,
				new HttpCallBack() {

					public void onPreStart() {
						super.onPreStart();
						progressDialog=ProgressDialogUtils.getProgressDialog(MyAccountDetailActivity.this, getResources().getString(R.string.loading_data));
						progressDialog.show();
					}
					@Override
					public void onSuccess(String t) {
						progressDialog.dismiss();
						Gson gson = new Gson();
						MyAccountDetailRetData mMyAccountDetailRetData=new MyAccountDetailRetData();
						mMyAccountDetailRetData= gson.fromJson(t, MyAccountDetailRetData.class);
						// A missing or empty item list sets no adapter, so the list shows no rows
						// and no message appears.
						if(mMyAccountDetailRetData.getItems()!=null&&mMyAccountDetailRetData.getItems().size()>0)
						{
							mAccountDetailAdapter=new AccountDetailAdapter(MyAccountDetailActivity.this,mMyAccountDetailRetData.getItems());
							accountdetail_listview.setAdapter(mAccountDetailAdapter);
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						ViewInject.toast(strMsg.toString());
						progressDialog.dismiss();
					}
				});
	}
}
