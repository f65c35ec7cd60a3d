/*
 * Shows the details of one account transaction, taken entirely from the launching intent's extras
 * with no network call. Money, time, transaction number, balance and description are copied into
 * text views. The integer type selects a label, an incoming or outgoing marker and a diamond icon.
 * The back arrow finishes the activity.
 */
package com.brirara.koudaifudao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;

import org.kymjs.kjframe.ui.BindView;

public class MyAccountIncomeDetailActivity extends BaseActivity {
	/** title */
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView back;
	@BindView(id = R.id.detail_money)
	TextView detail_money;
	@BindView(id = R.id.income_time)
	TextView income_time;
	
	@BindView(id = R.id.income_type)
	TextView income_type;
	@BindView(id = R.id.sz_money)
	TextView sz_money;
	@BindView(id = R.id.income_desc)
	TextView income_desc;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.trans_num)
	TextView trans_num;
	/**
	 * diamondimg and diamondimg1 always receive the same icon in every type branch.
	 */
	@BindView(id = R.id.diamondimg)
	ImageView diamondimg;
	
	@BindView(id = R.id.diamondimg1)
	ImageView diamondimg1;
	@BindView(id = R.id.tv_crz)
	TextView tv_crz;
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.account_incomedetail);
		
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
		// getExtras() must not return null, since every read in this method dereferences it; money
		// is read with getInt, so it must be sent as an int, and a missing key shows 0.
		detail_money.setText(String.valueOf(getIntent().getExtras().getInt("money")));
		// Each branch reads the type extra again and compares it with one code. A code outside the
		// listed ones sets nothing, leaving the label, marker and both icons at their layout
		// defaults. For type 502 the chain fails eight comparisons before setting the
		// withdrawal-cancel label, smalldiamonds and incoming.
		if(getIntent().getExtras().getInt("type")==101)
		{
			income_type.setText("支付宝充值");
			diamondimg.setImageResource(R.drawable.smalldiamonds);
			diamondimg1.setImageResource(R.drawable.smalldiamonds);
			tv_crz.setText("入账");
		}else if(getIntent().getExtras().getInt("type")==102)
		{
			income_type.setText("微信充值");
			diamondimg.setImageResource(R.drawable.smalldiamonds);
			diamondimg1.setImageResource(R.drawable.smalldiamonds);
			tv_crz.setText("入账");
		}else if(getIntent().getExtras().getInt("type")==201){
			income_type.setText("充值钻购买课程");
			diamondimg.setImageResource(R.drawable.smalldiamonds);
			diamondimg1.setImageResource(R.drawable.smalldiamonds);
			tv_crz.setText("出账");
		}
		else if(getIntent().getExtras().getInt("type")==202){
			income_type.setText("赠送道具");
			diamondimg.setImageResource(R.drawable.smalldiamonds);
			diamondimg1.setImageResource(R.drawable.smalldiamonds);
			tv_crz.setText("出账");
		}
		else if(getIntent().getExtras().getInt("type")==203){
			income_type.setText("购买答疑卡");
			diamondimg.setImageResource(R.drawable.smalldiamonds);
			diamondimg1.setImageResource(R.drawable.smalldiamonds);
			tv_crz.setText("出账");
		}
		else if(getIntent().getExtras().getInt("type")==301){
			// From here 301, 401 and the 6xx codes use the zengzuan icon, while 501 to 503 use
			// smalldiamonds like the codes above.
			income_type.setText("奖励钻石");
			diamondimg.setImageResource(R.drawable.zengzuan);
			diamondimg1.setImageResource(R.drawable.zengzuan);
			tv_crz.setText("入账");
		}
		else if(getIntent().getExtras().getInt("type")==401){
			income_type.setText("购买课程");
			diamondimg.setImageResource(R.drawable.zengzuan);
			diamondimg1.setImageResource(R.drawable.zengzuan);
			tv_crz.setText("出账");
		}
		else if(getIntent().getExtras().getInt("type")==501){
			// In both the 5xx and 6xx groups, x01 is outgoing and x02 and x03 are incoming.
			income_type.setText("充值钻提问");
			diamondimg.setImageResource(R.drawable.smalldiamonds);
			diamondimg1.setImageResource(R.drawable.smalldiamonds);
			tv_crz.setText("出账");
		}
		else if(getIntent().getExtras().getInt("type")==502){
			income_type.setText("充值钻提问撤单");
			diamondimg.setImageResource(R.drawable.smalldiamonds);
			diamondimg1.setImageResource(R.drawable.smalldiamonds);
			tv_crz.setText("入账");
		}else if(getIntent().getExtras().getInt("type")==503){
			income_type.setText("充值钻申诉返还");
			diamondimg.setImageResource(R.drawable.smalldiamonds);
			diamondimg1.setImageResource(R.drawable.smalldiamonds);
			tv_crz.setText("入账");
		}
		else if(getIntent().getExtras().getInt("type")==601){
			income_type.setText("赠钻提问");
			diamondimg.setImageResource(R.drawable.zengzuan);
			diamondimg1.setImageResource(R.drawable.zengzuan);
			tv_crz.setText("出账");
		}
		else if(getIntent().getExtras().getInt("type")==602){
			income_type.setText("赠钻提问撤单");
			diamondimg.setImageResource(R.drawable.zengzuan);
			diamondimg1.setImageResource(R.drawable.zengzuan);
			tv_crz.setText("入账");
		}else if(getIntent().getExtras().getInt("type")==603){
			income_type.setText("赠钻申诉返还");
			diamondimg.setImageResource(R.drawable.zengzuan);
			diamondimg1.setImageResource(R.drawable.zengzuan);
			tv_crz.setText("入账");
		}
		// time, transnum and desc are read as strings and balance as an int, so the sender must
		// put extras of matching types.
		income_time.setText(getIntent().getExtras().getString("time"));
		trans_num.setText(getIntent().getExtras().getString("transnum"));
		sz_money.setText(String.valueOf(getIntent().getExtras().getInt("balance")));
		income_desc.setText(getIntent().getExtras().getString("desc"));
		
		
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
	
	
}
