/*
 * Shows the purchasable coaching cards through BuyCardAdapter in a ListView, and closes when a
 * purchase finishes elsewhere. initWidget registers the receiver for the buycoachcourse change
 * action, and onDestroy unregisters it. When BuyAndPayCoachCardActivity reports a purchase, the
 * receiver broadcasts the isbuycoachcourse change and finishes, so both screens close.
 */
package com.brirara.koudaifudao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.BuyCardAdapter;
import com.brirara.koudaifudao.adapter.MyProblemAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.ui.BindView;

public class BuyCoachCardActivity extends BaseActivity {

	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView back;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.titlebar_img_menu_text)
	TextView titlebar_img_menu_text;
	@BindView(id = R.id.titlebar_img_menu_text1)
	TextView titlebar_img_menu_text1;
	private BuyCardAdapter cardAdpater;
	@BindView(id = R.id.lv_buy_card)
	ListView lv_buy_card;
	private Context mContext;

	boolean isScrolling = false;
	boolean isRefresh = true;
	int pageIndex = 1;
	int totalPages;
	MyProblemAdapter myProblemAdapter;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_buy_card);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);
		titlebar_img_menu_text.setOnClickListener(this);
		titlebar_img_menu_text1.setOnClickListener(this);
		tvTitle.setText("购买辅导卡");
		mContext = this;
		cardAdpater = new BuyCardAdapter(mContext);
		lv_buy_card.setAdapter(cardAdpater);
		IntentFilter mmmintentFilter = new IntentFilter();
		mmmintentFilter.addAction("com.brirara.koudaifudao.activity.buycoachcourse.change");
		// This registration must be matched by the unregisterReceiver call in onDestroy, which
		// runs before super.onDestroy().
		registerReceiver(receiver, mmmintentFilter);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {

		case R.id.titlebar_img_back:
			finish();
			break;
		}
	}

	public static String parserTime1(long time) {

		Date da = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.M.d");
		return formatter.format(da);

	}


	// closes this screen once a card has been bought and passes the news on
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// getInt returns 0 when "what" is absent, and only the value 1 triggers any action.
			int what = intent.getExtras().getInt("what");
			switch (what) {
			case 1:
				// Forwards the purchase with what=1 under a different action for listeners further
				// up the screen stack.
				sendBroadcast(new Intent("com.brirara.koudaifudao.activity.isbuycoachcourse.change").putExtra("what", 1));
				finish();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
}
