/*
 * Lets the user buy diamonds. The amount typed in, which can be prefilled from the "money" extra,
 * is first paid through PayAgent. Only after a PAID result is the recharge reported to
 * /deal/recharge, using the same order number, amount and pay type. A successful report broadcasts
 * a money-change action and closes the screen.
 */
package com.brirara.koudaifudao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.pay.PayAgent;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 充值钻石. 可选 int extra "money": 预填的钻石数(购买时差的数额)
 */
public class RechargeActivity extends BaseActivity {

	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.recharge_money)
	EditText recharge_money;
	@BindView(id = R.id.pay_wechat)
	RadioButton pay_wechat;
	@BindView(click = true, id = R.id.recharge_btn)
	Button recharge_btn;
	private UserInfo user;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_recharge);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("充值");
		back.setImageResource(R.drawable.back_selector);
		user = SingletonDB.getInstance().db.findAll(UserInfo.class).get(0);
		// A missing, zero or negative extra leaves the field empty.
		int money = getIntent().getIntExtra("money", 0);
		if (money > 0) {
			recharge_money.setText(String.valueOf(money));
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.recharge_btn:
			recharge();
			break;
		default:
			break;
		}
	}

	private void recharge() {
		int money = 0;
		try {
			// Empty, non-numeric or out-of-int-range input throws NumberFormatException and leaves
			// money at 0, so it falls into the prompt below.
			money = Integer.parseInt(recharge_money.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		if (money <= 0) {
			ViewInject.toast("请输入充值钻石数");
			return;
		}
		// 101 支付宝充值, 102 微信充值
		int payType = pay_wechat.isChecked() ? 102 : 101;
		// The empty string forces string concatenation, so user 42 at 1234567890123 ms gives order
		// "421234567890123" rather than a numeric sum.
		String orderNo = user.getUserId() + "" + System.currentTimeMillis();
		// Any result other than PayAgent.PAID stops here, so the server is never told about an
		// unfinished payment.
		if (PayAgent.pay(orderNo, money, payType) != PayAgent.PAID) {
			ViewInject.toast("支付未完成");
			return;
		}
		HttpParams params = new HttpParams();
		params.put("userId", user.getUserId());
		params.put("money", money);
		params.put("payType", payType);
		params.put("orderNo", orderNo);
		new KJHttp(new HttpConfig()).post(Config.HttpUrl + "/deal/recharge", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				ViewInject.toast("充值成功");
				// Lets receivers registered for this action refresh the shown balance.
				sendBroadcast(new Intent("com.brirara.koudaifudao.money.change").putExtra("what", 1));
				finish();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast(strMsg);
			}
		});
	}
}
