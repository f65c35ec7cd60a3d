/*
 * Lets the user buy one course with one of three payment sources and then posts the purchase to
 * the server. The course details come from the launching Intent's extras. Balances come from the
 * "mymoney" preferences file, which requestMyAccount refills from the server. Each payment
 * option's click handler reads its balance from that file, stores the choice in payFlag and
 * redraws the shortfall messages and the confirm button. After a refresh, the handler for the
 * current payFlag is run again so the screen shows the new balances. widgetClick repeats the same
 * check before buyCourse posts the order, closes the screen on success and broadcasts a change.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

/**
 * 购买课程
 *
 */
public class BuyCourseActivity extends BaseActivity {

	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	/**
	 * The four shortfall messages are lack_desc (top-up balance too low), lack_desc1 (presented
	 * balance too low), lack_desc2 (no course coupon) and lack_desc3 (coupon with a price over
	 * 50); every redraw shows at most one of them.
	 */
	@BindView(id = R.id.lack_desc)
	TextView lack_desc;
	@BindView(id = R.id.lack_desc1)
	TextView lack_desc1;
	@BindView(id = R.id.lack_desc2)
	TextView lack_desc2;
	@BindView(id = R.id.lack_desc3)
	TextView lack_desc3;
	@BindView(id = R.id.tt)
	TextView tt;
	@BindView(id = R.id.courseprice)
	TextView courseprice;
	@BindView(id = R.id.tx_img)
	ImageView tx_img;
	@BindView(id = R.id.t_name)
	TextView t_name;
	@BindView(id = R.id.t_subject)
	TextView t_subject;
	@BindView(id = R.id.speek_count)
	TextView speek_count;

	/**
	 * Selected payment source: 1 is top-up "money", 2 is "present_money" and 3 is a course coupon
	 * "ccounpon_money". It starts at 1 to match the first drawing in initWidget, and buyCourse
	 * sends it as buyType.
	 */
	private int payFlag = 1;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	private KJDB db;
	/**
	 * Current user, taken from the first stored UserInfo row; both server requests send its
	 * userId.
	 */
	private UserInfo user;

	/**
	 * Created in buyCourse's onPreStart and dismissed in both its success and failure callbacks.
	 */
	private ProgressDialog progressDialog;
	@BindView(click = true, id = R.id.confirmBuyBtn)
	Button confirmBuyBtn;
	@BindView(click = true, id = R.id.iv_my_course_next)
	ImageView iv_my_course_next;
	@BindView(click = true, id = R.id.iv_my_course_next1)
	ImageView iv_my_course_next1;
	@BindView(click = true, id = R.id.iv_my_course_next2)
	ImageView iv_my_course_next2;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.buy_course);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("购买课程");
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);

		confirmBuyBtn.setOnClickListener(this);
		// These listeners are replaced by the anonymous ones set just below, since a view keeps
		// only one click listener, so option clicks never reach widgetClick.
		iv_my_course_next.setOnClickListener(this);
		iv_my_course_next1.setOnClickListener(this);
		iv_my_course_next2.setOnClickListener(this);
		// Option 1, the top-up balance: it marks this icon as selected, clears the other two and
		// checks the cached "money" value against the price.
		iv_my_course_next
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						iv_my_course_next.setImageResource(R.drawable.selectpay);
						iv_my_course_next1.setImageResource(R.drawable.nopay);
						iv_my_course_next2.setImageResource(R.drawable.nopay);
						SharedPreferences mysharedPreferences = getSharedPreferences(
								"mymoney", Activity.MODE_PRIVATE);
						String needmoney = mysharedPreferences.getString(
								"money", "0");
						lack_desc1.setVisibility(View.GONE);
						confirmBuyBtn.setText("确认支付"
								+ String.valueOf(getIntent().getExtras().getInt(
										"courseprice")) + "钻");
						payFlag = 1;
						// A stored "0" is treated as not enough and skips the parse. For example,
						// "120" with a price of 100 enables the button, while "80" shows lack_desc
						// and the disabled background.
						if (!needmoney.equals("0")
								&& Integer.parseInt(needmoney) >= getIntent()
										.getExtras().getInt("courseprice")) {
							lack_desc.setVisibility(View.GONE);
							lack_desc2.setVisibility(View.GONE);
							lack_desc1.setVisibility(View.GONE);
							lack_desc3.setVisibility(View.GONE);
							confirmBuyBtn
									.setBackgroundResource(R.drawable.buycourse_selsectot);
						} else {
							lack_desc.setVisibility(View.VISIBLE);
							lack_desc2.setVisibility(View.GONE);
							lack_desc1.setVisibility(View.GONE);
							lack_desc3.setVisibility(View.GONE);
							confirmBuyBtn
									.setBackgroundResource(R.drawable.unbuycourse_selsectot);
						}
					}
				});
		// Option 2 applies the same check as option 1, but to the presented balance
		// "present_money", and shows lack_desc1 when it falls short.
		iv_my_course_next1
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						iv_my_course_next1.setImageResource(R.drawable.selectpay);
						iv_my_course_next.setImageResource(R.drawable.nopay);
						iv_my_course_next2.setImageResource(R.drawable.nopay);
						lack_desc.setVisibility(View.GONE);
						SharedPreferences mysharedPreferences = getSharedPreferences(
								"mymoney", Activity.MODE_PRIVATE);
						String needmoney = mysharedPreferences.getString(
								"present_money", "0");

						confirmBuyBtn.setText("确认支付"
								+ String.valueOf(getIntent().getExtras().getInt(
										"courseprice")) + "钻");
						payFlag = 2;
						if (!needmoney.equals("0")
								&& Integer.parseInt(needmoney) >= getIntent()
										.getExtras().getInt("courseprice")) {
							lack_desc1.setVisibility(View.GONE);
							lack_desc.setVisibility(View.GONE);
							lack_desc2.setVisibility(View.GONE);
							lack_desc3.setVisibility(View.GONE);
							confirmBuyBtn
									.setBackgroundResource(R.drawable.buycourse_selsectot);
						} else {
							lack_desc1.setVisibility(View.VISIBLE);
							lack_desc.setVisibility(View.GONE);
							lack_desc2.setVisibility(View.GONE);
							lack_desc3.setVisibility(View.GONE);
							confirmBuyBtn
									.setBackgroundResource(R.drawable.unbuycourse_selsectot);
						}
					}
				});

		// Option 3 pays with one course coupon, so only the coupon count and the price limit
		// decide whether the purchase is allowed.
		iv_my_course_next2
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						iv_my_course_next2.setImageResource(R.drawable.selectpay);
						iv_my_course_next1.setImageResource(R.drawable.nopay);
						iv_my_course_next.setImageResource(R.drawable.nopay);
						lack_desc.setVisibility(View.GONE);

						SharedPreferences mysharedPreferences = getSharedPreferences(
								"mymoney", Activity.MODE_PRIVATE);
						String needmoney = mysharedPreferences.getString(
								"ccounpon_money", "0");

						confirmBuyBtn.setText("确认支付1张课程券");
						payFlag = 3;
						// A non-"0" count with a price of 50 enables the button, a price of 51
						// shows lack_desc3, and a count of "0" shows lack_desc2.
						if (!needmoney.equals("0")) {
							if (getIntent().getExtras().getInt("courseprice") > 50) {
								lack_desc3.setVisibility(View.VISIBLE);
								lack_desc2.setVisibility(View.GONE);
								lack_desc.setVisibility(View.GONE);
								lack_desc1.setVisibility(View.GONE);
								confirmBuyBtn
										.setBackgroundResource(R.drawable.unbuycourse_selsectot);
							} else {
								lack_desc3.setVisibility(View.GONE);
								lack_desc2.setVisibility(View.GONE);
								lack_desc.setVisibility(View.GONE);
								lack_desc1.setVisibility(View.GONE);
								confirmBuyBtn
										.setBackgroundResource(R.drawable.buycourse_selsectot);
							}
						} else {
							lack_desc2.setVisibility(View.VISIBLE);
							lack_desc.setVisibility(View.GONE);
							lack_desc1.setVisibility(View.GONE);
							lack_desc3.setVisibility(View.GONE);
							confirmBuyBtn
									.setBackgroundResource(R.drawable.unbuycourse_selsectot);
						}
					}
				});

		// This requires at least one stored UserInfo row, because get(0) on an empty result
		// throws. It also has to run before requestMyAccount, which reads user.
		db = SingletonDB.getInstance().db;
		user = db.findAll(UserInfo.class).get(0);
		// The extras must hold tname, tag, tdesc, avatar and courseId as strings, and courseprice,
		// speekcount and tid as ints.
		t_name.setText(this.getIntent().getExtras().getString("tname"));
		t_subject.setText(this.getIntent().getExtras().getString("tag"));
		tt.setText("课程信息: "
				+ this.getIntent().getExtras().getString("tdesc"));
		courseprice.setText(String.valueOf(this.getIntent().getExtras()
				.getInt("courseprice")));

		// The request is asynchronous, so the check below reads balances cached in "mymoney" by an
		// earlier response. On a first run every key defaults to "0" and the shortfall text shows.
		// The selected option is drawn again with fresh values when the response arrives.
		requestMyAccount();
		SharedPreferences mysharedPreferences = getSharedPreferences("mymoney",
				Activity.MODE_PRIVATE);

		String needmoney = mysharedPreferences.getString("money", "0");
		// This repeats option 1's check so the screen opens with the top-up balance selected,
		// which matches the starting payFlag of 1.
		confirmBuyBtn.setText("确认支付"
				+ String.valueOf(getIntent().getExtras().getInt("courseprice"))
				+ "钻");
		if (!needmoney.equals("0")
				&& Integer.parseInt(needmoney) >= getIntent().getExtras()
						.getInt("courseprice")) {
			lack_desc.setVisibility(View.GONE);

			lack_desc1.setVisibility(View.GONE);
			lack_desc2.setVisibility(View.GONE);
			lack_desc3.setVisibility(View.GONE);
			confirmBuyBtn.setBackgroundResource(R.drawable.buycourse_selsectot);
		} else {
			confirmBuyBtn
					.setBackgroundResource(R.drawable.unbuycourse_selsectot);
			lack_desc.setVisibility(View.VISIBLE);
			lack_desc1.setVisibility(View.GONE);
			lack_desc2.setVisibility(View.GONE);
			lack_desc3.setVisibility(View.GONE);
		}

		// For a speekcount of 12 this shows "共12节".
		speek_count.setText("共"
				+ new StringBuilder(String.valueOf(this.getIntent().getExtras()
						.getInt("speekcount"))).append("节").toString());
		ImageLoader.getInstance().displayImage(
				this.getIntent().getExtras().getString("avatar"), tx_img);
	}

	/**
	 * 获取我的余额请求
	 */
	private void requestMyAccount() {
		// Each call builds a new client and clears its cache before posting.
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.getUserId());

		kjh.post(Config.HttpUrl + "/deal/account", params, new HttpCallBack() {
			@Override
			public void onPreStart() {

				super.onPreStart();

			}

			@Override
			public void onSuccess(String t) {

				Gson gson = new Gson();
				MyAccountData myAccountData = new MyAccountData();
				// The response JSON is mapped onto MyAccountData, whose four amounts are stored
				// below as strings.
				myAccountData = gson.fromJson(t, MyAccountData.class);
				// The same "mymoney" file the click handlers read. Keys
				// must keep their exact spelling, including "ccounpon_money".
				SharedPreferences settings = getSharedPreferences("mymoney", MODE_PRIVATE);
				Editor localEditor = settings.edit();
				localEditor.putString("money",
						String.valueOf(myAccountData.getTopup()));
				localEditor.putString("present_money",
						String.valueOf(myAccountData.getPresented()));
				localEditor.putString("qcounpon_money",
						String.valueOf(myAccountData.getQcoupon()));
				localEditor.putString("ccounpon_money",
						String.valueOf(myAccountData.getCcoupon()));
				// commit writes the values at once, so the click replayed below reads the fresh
				// balances and not the old ones.
				localEditor.commit();
				// Running the current option's handler again redraws the messages and the button
				// with the new values, and keeps payFlag unchanged.
				if (payFlag == 1) {
					iv_my_course_next.performClick();
				} else if (payFlag == 2) {
					iv_my_course_next1.performClick();
				} else {
					iv_my_course_next2.performClick();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// On failure only a toast appears; the cached balances and the current drawing
				// stay as they were.
				ViewInject.toast(strMsg.toString());
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {

		case R.id.confirmBuyBtn:

			// The balances are read again here and not inferred from the button's background. If a
			// check fails, the tap does nothing and shows no message.
			SharedPreferences mysharedPreferences = getSharedPreferences(
					"mymoney", Activity.MODE_PRIVATE);
			String needmoney = mysharedPreferences.getString("money", "0");
			String preneed = mysharedPreferences
					.getString("present_money", "0");
			String couponneed = mysharedPreferences.getString("ccounpon_money",
					"0");

			// These are the same conditions the option handlers use to enable the button, so a
			// disabled-looking button never starts a purchase.
			if (payFlag == 1) {

				if (!needmoney.equals("0")
						&& Integer.parseInt(needmoney) >= getIntent()
								.getExtras().getInt("courseprice")) {
					buyCourse(payFlag);
				}
			} else if (payFlag == 2) {
				if (!preneed.equals("0")
						&& Integer.parseInt(preneed) >= getIntent().getExtras()
								.getInt("courseprice")) {
					buyCourse(payFlag);
				}
			} else if (payFlag == 3) {
				if (!couponneed.equals("0")) {
					// A coupon covers a price up to 50, as the option is drawn above.
					if (getIntent().getExtras().getInt("courseprice") <= 50) {
						buyCourse(payFlag);
					}
				}
			}

			break;
		case R.id.titlebar_img_back:
			finish();
			break;
		}
	}

	private void buyCourse(int bType) {
		/** 开始购买课程的请求 **/
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.getUserId());
		params.put("courseId",
				this.getIntent().getExtras().getString("courseId"));
		// buyType is the current payFlag (1, 2 or 3), and platformType is always 1.
		params.put("buyType", bType);
		params.put("sharedTeaUserId", this.getIntent().getExtras().getInt("tid"));
		params.put("platformType", 1);
		// This assigns the class-level HttpConfig.TIMEOUT, not a field of the config object
		// created above.
		HttpConfig.TIMEOUT = 60 * 1000;
		kjh.post(Config.HttpUrl + "/course/buy", params, new HttpCallBack() {

			@Override
			public void onPreStart() {

				super.onPreStart();
				progressDialog = ProgressDialogUtils.getProgressDialog(
						BuyCourseActivity.this,
						getResources().getString(R.string.loading_data));
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {

				// The dialog is dismissed before the broadcast and finish, so it is not left
				// showing after the screen closes.
				progressDialog.dismiss();
				Toast.makeText(BuyCourseActivity.this, "购买成功",
						Toast.LENGTH_LONG).show();
				// Tells receivers registered for this action, with what=1, that a course was
				// bought.
				BuyCourseActivity.this
						.sendBroadcast(new Intent(
								"com.brirara.koudaifudao.activity.buycourse.change")
								.putExtra("what", 1));
				finish();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// On failure the screen stays open with the same choice, so the user can tap
				// confirm again.
				ViewInject.toast(strMsg.toString());
				progressDialog.dismiss();
			}
		});

	}
}
