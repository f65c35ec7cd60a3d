/*
 * Lists the user's tutoring cards. After the widgets are set up, it requests the card list for the
 * first stored user. A non-empty list is shown in the list view; otherwise the empty-state icon
 * and texts are shown. Buttons open the redeem, buy and help screens. A broadcast receiver is
 * registered in initWidget and unregistered in onDestroy. It reloads the list when an
 * isbuycoachcourse.change intent carries what=1, so a change signalled elsewhere refreshes this
 * screen.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.MyCardAdapter;
import com.brirara.koudaifudao.bean.CoachCardRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class CoachCardActivity extends BaseActivity{
	@BindView(id = R.id.nocard_icon)
	ImageView nocard_icon;
	@BindView(id = R.id.nocard_desc)
	TextView nocard_desc;
	@BindView(id = R.id.nocard_desc1)
	TextView nocard_desc1;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.titlebar_img_menu_text)
	TextView titlebar_img_menu_text;
	@BindView(id = R.id.titlebar_img_menu_text1)
	TextView titlebar_img_menu_text1;
	@BindView(id = R.id.lv_my_card)
	ListView lv_my_card;
	@BindView(click = true, id = R.id.buy_card)
	Button buy_card;
	@BindView(click = true, id = R.id.exchange_card)
	Button exchange_card;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	@BindView(id = R.id.help_explain)													
	TextView help_explain;
	
	boolean isScrolling = false;
	boolean isRefresh = true;
	int totalPages;
	int pageIndex = 1;
	
	private ProgressDialog progressDialog;
	private Context mContext;
	private KJDB db;
	private UserInfo user;
	private MyCardAdapter cardAdpater;
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_my_card);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);
		titlebar_img_menu_text.setOnClickListener(this);
		titlebar_img_menu_text1.setOnClickListener(this);
		buy_card.setOnClickListener(this);
		exchange_card.setOnClickListener(this);
		tvTitle.setText("辅导卡");
		titlebar_img_menu_text.setVisibility(View.VISIBLE);
		titlebar_img_menu_text.setText("帮助说明");
		titlebar_img_menu_text.setOnClickListener(this);
		// Kept so the HTTP callback can build the adapter with this activity as its context.
		mContext = this;
		db = SingletonDB.getInstance().db;
		// Takes the first stored user row. The request below needs it, so this must come before
		// getCoachCardInfo.
		user = db.findAll(UserInfo.class).get(0);
		// The first load starts here, after db and user are set, because the request reads user.
		getCoachCardInfo();
		 IntentFilter mmmintentFilter = new IntentFilter();
	        mmmintentFilter.addAction("com.brirara.koudaifudao.activity.isbuycoachcourse.change");
	        
	        // This registration is paired with the unregisterReceiver call in onDestroy.
	        registerReceiver(refreshSeekListReceiver1, mmmintentFilter);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.exchange_card:
			Intent mintent = new Intent(this, RedeemCodeActivity.class);
			startActivity(mintent);
			break;
		case R.id.buy_card:
			Intent intent = new Intent(this, BuyCoachCardActivity.class);
			startActivity(intent);
			break;
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.titlebar_img_menu_text:
			Intent iintent = new Intent(this, ExplainActivity.class);
			Bundle bundle = new Bundle();
			// The help page address is passed to ExplainActivity under the "url" key.
			bundle.putString("url", "http://www.app.example/cardhelp.html");
			iintent.putExtras(bundle);
			startActivity(iintent);
			break;

		default:
			break;
		}
	}
    //获取辅导卡信息
	public void getCoachCardInfo() {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams parame = new HttpParams();
		parame.put("userId", user.getUserId());
		// Asks for page 1 with size 1000, so the whole card list is fetched in one call with no
		// paging.
		parame.put("page", 1);
		parame.put("size", 1000);
		String CoachCardUrl = Config.HttpUrl + "/CommodityCard/MyCard";
		kjh.post(CoachCardUrl, parame, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				progressDialog = ProgressDialogUtils.getProgressDialog(
						CoachCardActivity.this, getResources().getString(R.string.loading_data));
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				CoachCardRetData coachCardRetData = new CoachCardRetData();
				coachCardRetData = gson.fromJson(t, CoachCardRetData.class);
				// A missing list and an empty list both lead to the empty-state branch.
				if (coachCardRetData.getList()!=null&&coachCardRetData.getList().size()>0) {
					// Each reload builds a new adapter, so a refresh replaces the shown cards
					// rather than appending to them.
					cardAdpater=new MyCardAdapter(mContext, coachCardRetData.getList());
					lv_my_card.setVisibility(View.VISIBLE);
					nocard_icon.setVisibility(View.GONE);
					nocard_desc.setVisibility(View.GONE);
					nocard_desc1.setVisibility(View.GONE);
					lv_my_card.setAdapter(cardAdpater);
				}else {
					lv_my_card.setVisibility(View.GONE);
					nocard_icon.setVisibility(View.VISIBLE);
					nocard_desc.setVisibility(View.VISIBLE);
					nocard_desc1.setVisibility(View.VISIBLE);
					nocard_desc1.setText("点击\"购买\"可使用充值钻购买新卡");
				}
				// Dismissed after either branch, so the dialog closes whether or not cards were
				// found.
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.dismiss();
			}
		});
	}
	private BroadcastReceiver refreshSeekListReceiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only what=1 triggers a reload. Any other value is ignored.
			int what = intent.getExtras().getInt("what");
			switch (what) {
			case 1:
				getCoachCardInfo();
				break;

			}
		}
	};
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, matching the registration made in initWidget.
		unregisterReceiver(refreshSeekListReceiver1);
		super.onDestroy();
	}
}
