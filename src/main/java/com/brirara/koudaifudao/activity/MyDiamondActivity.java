package com.brirara.koudaifudao.activity;

import android.content.Intent;

/**
 * 我的钻石: 账户余额页. flag 为 true 表示因余额不足进入, 直接打开充值
 */
public class MyDiamondActivity extends MyAccountActivity {

	@Override
	public void initWidget() {
		super.initWidget();
		if (getIntent().getBooleanExtra("flag", false)) {
			startActivity(new Intent(this, RechargeActivity.class));
		}
	}
}
