/*
 * Runs the purchase screen for one course. It reads the course details from the launching Intent's
 * extras and shows them, then offers three payment options: top-up balance, presented balance or
 * course coupon. Picking an option sets payFlag, picks which shortfall message is visible, and
 * switches the confirm button background. Balances are read from the "mymoney" SharedPreferences,
 * which requestMyAccount refreshes from /deal/account without blocking. Confirming re-checks the
 * chosen option against those stored values, and only when the check passes does buyCourse post to
 * /course/buy, broadcast a change and close the screen.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.MyAccountData;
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

public class BuyCourseActivity1 extends BaseActivity{
	@BindView(id=R.id.tt)
	TextView tt;
	@BindView(id=R.id.txImg,click=true)
	ImageView back;
	@BindView(id=R.id.tx_img)
	ImageView tx_img;
	@BindView(id=R.id.tvTitle)
	TextView tvTitle;
	@BindView(id=R.id.t_name)
	TextView t_name;
	@BindView(id=R.id.t_subject)
	TextView t_subject;
	@BindView(id = R.id.courseprice)
	TextView courseprice;
	@BindView(id = R.id.speek_count)
	TextView speek_count;
	@BindView(id = R.id.lack_desc)
	TextView lack_desc;
	@BindView(id = R.id.lack_desc1)
	TextView lack_desc1;
	@BindView(id = R.id.lack_desc2)
	TextView lack_desc2;
	@BindView(id = R.id.lack_desc3)
	TextView lack_desc3;
	/**
	 * The three option images act as a radio group: the tapped one gets icon_selected and the
	 * other two get icon_select.
	 */
	@BindView(id = R.id.iv_my_course_next,click=true)
	ImageView iv_my_course_next;
	@BindView(id = R.id.iv_my_course_next1,click=true)
	ImageView iv_my_course_next1;
	@BindView(id = R.id.iv_my_course_next2,click=true)
	ImageView iv_my_course_next2;//ccounpon

	@BindView(id = R.id.confirm_buy_btn,click=true)
	Button confirmBuyBtn;
	/**
	 * Selected payment option: 1 is top-up, 2 is presented balance, 3 is coupon. It is sent as
	 * buyType, and it starts at 1 to match the top-up check made in initWidget.
	 */
	private int payFlag=1;
	private KJDB db;
	private UserInfo user;
	private ProgressDialog progressDialog;
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_buy_course);
	}
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("购买课程");
		back.setImageResource(R.drawable.ic_back1);
		// Setting these three images to this activity is overridden by the anonymous listeners
		// below, so only back and confirm clicks reach widgetClick.
		back.setOnClickListener(this);
		confirmBuyBtn.setOnClickListener(this);
		iv_my_course_next.setOnClickListener(this);
		iv_my_course_next1.setOnClickListener(this);
		iv_my_course_next2.setOnClickListener(this);
		iv_my_course_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_my_course_next.setImageResource(R.drawable.icon_selected);
				iv_my_course_next1.setImageResource(R.drawable.icon_select);
				iv_my_course_next2.setImageResource(R.drawable.icon_select);
				SharedPreferences settings = getSharedPreferences("mymoney", Activity.MODE_PRIVATE);
				String str=settings.getString("money", "0");
				lack_desc1.setVisibility(View.GONE);
				confirmBuyBtn.setText("确认支付"+String.valueOf(getIntent().getExtras().getInt("courseprice"))+"钻");
				payFlag=1;
				// The "0" test short-circuits before parseInt, so a zero or missing balance never
				// gets parsed. For example, a stored "50" with a price of 80 gives 50<80, which
				// shows lack_desc and the bg_selector2 background.
				if(str.equals("0") || Integer.parseInt(str)<getIntent().getExtras().getInt("courseprice")){
					lack_desc.setVisibility(View.VISIBLE);
					lack_desc2.setVisibility(View.GONE);
					lack_desc1.setVisibility(View.GONE);
					lack_desc3.setVisibility(View.GONE);
					confirmBuyBtn.setBackgroundResource(R.drawable.bg_selector2);
				}else{
					lack_desc.setVisibility(View.GONE);
					lack_desc2.setVisibility(View.GONE);
					lack_desc1.setVisibility(View.GONE);
					lack_desc3.setVisibility(View.GONE);
					confirmBuyBtn.setBackgroundResource(R.drawable.btn_selector);
				}
			}
		});
		
		iv_my_course_next1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_my_course_next1.setImageResource(R.drawable.icon_selected);
				iv_my_course_next.setImageResource(R.drawable.icon_select);
				iv_my_course_next2.setImageResource(R.drawable.icon_select);
				lack_desc.setVisibility(View.GONE);
				SharedPreferences settings = getSharedPreferences("mymoney", Activity.MODE_PRIVATE);
				String str=settings.getString("present_money", "0");
				confirmBuyBtn.setText("确认支付"+String.valueOf(getIntent().getExtras().getInt("courseprice"))+"钻");
				payFlag=2;
				// Same rule as the top-up option, but it reads present_money and uses lack_desc1
				// as the shortfall message.
				if (str.equals("0") || Integer.parseInt(str)<getIntent().getExtras().getInt("courseprice")) {
					lack_desc1.setVisibility(View.VISIBLE);
					lack_desc.setVisibility(View.GONE);
					lack_desc2.setVisibility(View.GONE);
					lack_desc3.setVisibility(View.GONE);
					confirmBuyBtn.setBackgroundResource(R.drawable.bg_selector2);
				}else{
					lack_desc1.setVisibility(View.GONE);
					lack_desc.setVisibility(View.GONE);
					lack_desc2.setVisibility(View.GONE);
					lack_desc3.setVisibility(View.GONE);
					confirmBuyBtn.setBackgroundResource(R.drawable.btn_selector);
				}
			}
		});
		
		iv_my_course_next2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_my_course_next2.setImageResource(R.drawable.icon_selected);
				iv_my_course_next1.setImageResource(R.drawable.icon_select);
				iv_my_course_next.setImageResource(R.drawable.icon_select);
				lack_desc.setVisibility(View.GONE);
				SharedPreferences settings = getSharedPreferences("mymoney", Activity.MODE_PRIVATE);
				String str=settings.getString("ccounpon_money", "0");
				// The coupon label has no price because one coupon pays for the whole course.
				confirmBuyBtn.setText("确认支付1张课程券");
				payFlag=3;
				// Only a zero coupon count is checked here; the amount is not compared with the
				// price.
				if (str.equals("0")) {
					lack_desc2.setVisibility(View.VISIBLE);
					lack_desc.setVisibility(View.GONE);
					lack_desc1.setVisibility(View.GONE);
					lack_desc3.setVisibility(View.GONE);
					confirmBuyBtn.setBackgroundResource(R.drawable.bg_selector2);	
				}else{
					// A course priced above 9 cannot be paid by coupon. For example, a price of 12
					// shows lack_desc3 and the inactive background even when coupons are held.
					if (getIntent().getExtras().getInt("courseprice")>9) {
						lack_desc3.setVisibility(View.VISIBLE);
						lack_desc2.setVisibility(View.GONE);
						lack_desc.setVisibility(View.GONE);
						lack_desc1.setVisibility(View.GONE);
						confirmBuyBtn.setBackgroundResource(R.drawable.bg_selector2);
					}else{
						lack_desc3.setVisibility(View.GONE);
						lack_desc2.setVisibility(View.GONE);
						lack_desc.setVisibility(View.GONE);
						lack_desc1.setVisibility(View.GONE);
						confirmBuyBtn.setBackgroundResource(R.drawable.btn_selector);
					}
				}								
			}
		});
		
		db=SingletonDB.getInstance().db;
		// get(0) needs at least one stored UserInfo row; on an empty table this throws before any
		// extras are shown.
		user=db.findAll(UserInfo.class).get(0);
		
		t_name.setText(getIntent().getExtras().getString("tname"));
		t_subject.setText(getIntent().getExtras().getString("tag"));
		tt.setText("课程信息: "+getIntent().getExtras().getString("tdesc"));
		courseprice.setText(String.valueOf(getIntent().getExtras().getInt("courseprice")));
		// The account request is asynchronous, so the check just below reads balances cached by an
		// earlier visit. The refreshed values only take effect on later option taps or on confirm.
		requestMyAccount();
		SharedPreferences settings = getSharedPreferences("mymoney", Activity.MODE_PRIVATE);
		String str=settings.getString("money", "0");
		confirmBuyBtn.setText("确认支付"+String.valueOf(getIntent().getExtras().getInt("courseprice"))+"钻");
		if(str.equals("0") || Integer.parseInt(str)<getIntent().getExtras().getInt("courseprice")){
			confirmBuyBtn.setBackgroundResource(R.drawable.bg_selector2);
			lack_desc.setVisibility(View.VISIBLE);
			lack_desc1.setVisibility(View.GONE);
			lack_desc2.setVisibility(View.GONE);
			lack_desc3.setVisibility(View.GONE);
		}else{
			lack_desc.setVisibility(View.GONE);
			lack_desc1.setVisibility(View.GONE);
			lack_desc2.setVisibility(View.GONE);
			lack_desc3.setVisibility(View.GONE);
			confirmBuyBtn.setBackgroundResource(R.drawable.btn_selector);
		}
		speek_count.setText("共"+(getIntent().getExtras().getInt("speekcount"))+"节");
		ImageLoader.getInstance().displayImage(getIntent().getExtras().getString("avatar"), tx_img);
	}
	
	/**
	 * Posts the user id and stores the returned top-up, presented and two coupon amounts as
	 * strings under the keys that the option listeners and widgetClick read.
	 */
	private void requestMyAccount() {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();

		HttpParams params = new HttpParams();
		params.put("userId", user.getUserId());
		kjh.post(Config.HttpUrl
				+ "/deal/account", params, new HttpCallBack() {

			@Override
			public void onPreStart() {
				super.onPreStart();
			}

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				MyAccountData myAccountData = new MyAccountData();
				myAccountData = gson.fromJson(result, MyAccountData.class);
				SharedPreferences settings = getSharedPreferences("mymoney", Activity.MODE_PRIVATE);
				SharedPreferences.Editor localEditor = settings.edit();
				localEditor.putString("money", String.valueOf(myAccountData.getTopup()));
				localEditor.putString("present_money", String.valueOf(myAccountData.getPresented()));
				localEditor.putString("qcounpon_money", String.valueOf(myAccountData.getQcoupon()));
				localEditor.putString("ccounpon_money", String.valueOf(myAccountData.getCcoupon()));
				// commit writes synchronously, so a read made after this callback sees the new
				// balances.
				localEditor.commit();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// On failure the previously stored balances stay in place and only the message is
				// shown.
				ViewInject.toast(strMsg.toString());
			}

		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.confirm_buy_btn:
			// Balances are read again here rather than reused, because the account refresh may
			// have finished after the option was picked.
			SharedPreferences settings = getSharedPreferences("mymoney", Activity.MODE_PRIVATE);
			String str=settings.getString("money", "0");
			String prestr=settings.getString("present_money", "0");
			String couponstr=settings.getString("ccounpon_money", "0");
			// A failed check does nothing here; the matching shortfall message is already visible
			// from the option's listener.
			if (payFlag == 1) {
				// only buy when the top-up balance covers the price
				if (str.equals("0") || Integer.parseInt(str)<getIntent().getExtras().getInt("courseprice")) {	
					
				}else{
					buyCourse(payFlag);
				}
			}else if (payFlag == 2) {
				// only buy when the presented balance covers the price
				if (prestr.equals("0") || Integer.parseInt(prestr)<getIntent().getExtras().getInt("courseprice")) {	
					
				}else{
					buyCourse(payFlag);
				}
			}else if (payFlag == 3) {
				if (couponstr.equals("0")) {						
					
				}else{
					// A coupon purchase goes ahead for a price up to 9, as the option is drawn.
					if (getIntent().getExtras().getInt("courseprice")<=9) {
						buyCourse(payFlag);
					}
				}
			}
			break;
		case R.id.txImg:
			this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * bType is the payFlag value. The course id is sent from a string extra and sharedTeaUserId
	 * from the int extra "tid"; platformType is fixed at 1.
	 */
	private void buyCourse(int bType) {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();

		HttpParams params = new HttpParams();
		params.put("userId", user.getUserId());
		params.put("courseId",getIntent().getExtras().getString("courseId"));
		params.put("buyType", bType);
		params.put("sharedTeaUserId",getIntent().getExtras().getInt("tid"));
		params.put("platformType", 1);
		// TIMEOUT is a static field, so this 60 000 ms value is class-wide and not tied to the
		// config created above.
		HttpConfig.TIMEOUT = 60 * 1000;
		kjh.post(Config.HttpUrl + "/course/buy", params,
				new HttpCallBack() {

					@Override
					public void onPreStart() {
						super.onPreStart();
						// The dialog is created only in onPreStart; onSuccess and onFailure
						// dismiss it, so they rely on onPreStart having run first.
						progressDialog = ProgressDialogUtils.getProgressDialog(
								BuyCourseActivity1.this, getResources()
										.getString(R.string.msg_handle));
						progressDialog.show();
					}

					@Override
					public void onSuccess(String result) {
						progressDialog.dismiss();
						Toast.makeText(BuyCourseActivity1.this,"购买成功", Toast.LENGTH_LONG).show();
						// The broadcast carries what=1 so that receivers of this action can react
						// to the purchase before this screen closes.
						sendBroadcast(new Intent("com.brirara.koudaifudao.activity.buycourse.change").putExtra("what", 1));
						BuyCourseActivity1.this.finish();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						ViewInject.toast(strMsg.toString());
						progressDialog.dismiss();
					}
				});
	}
}
