/*
 * Lets the user redeem a coaching card code that the launching Intent supplies, and reports the
 * server's answer. initWidget reads the stored user and the Intent extras to choose the card image
 * and labels. The submit button posts the "code_name" extra together with that user's id. A
 * success reply opens a confirm dialog whose button broadcasts a change notice and closes the
 * screen. ExchangeRedeemCode reads the user field that initWidget sets, so it relies on initWidget
 * having run first.
 */
package com.brirara.koudaifudao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.MyProblemAdapter;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class ExchangeCoachCardActivity extends BaseActivity {
	boolean isScrolling = false;
	boolean isRefresh = true;
	int pageIndex = 1;
	int totalPages;
	@BindView(id = R.id.user_count, click = false)
	TextView user_count;
	@BindView(id = R.id.course_title, click = false)
	TextView course_title;
	AlertDialog alertDialog;
	@BindView(id = R.id.coachcardImg, click = false)
	ImageView coachcardImg;
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView back;
	@BindView(id = R.id.titlebar_img_menu_text)
	TextView titlebar_img_menu_text;
	@BindView(id = R.id.titlebar_img_menu_text1)
	TextView titlebar_img_menu_text1;
	@BindView(id = R.id.iv_submit, click = true)
	ImageView iv_submit;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	private Context mContext;
	private UserInfo user;
	private KJDB db;
	MyProblemAdapter myProblemAdapter;
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_exchangecard);
		// The dialog is only created here. Its layout is set later, when a redemption succeeds.
		alertDialog = new AlertDialog.Builder(this).create();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);
		titlebar_img_menu_text.setOnClickListener(this);
		titlebar_img_menu_text1.setOnClickListener(this);
		iv_submit.setOnClickListener(this);
		tvTitle.setText("兑换辅导卡");
		mContext = this;
		db = SingletonDB.getInstance().db;
		// Takes the first stored UserInfo, so at least one must exist in the local database when
		// this screen opens.
		user = db.findAll(UserInfo.class).get(0);
		// The "type" extra picks the card art. Type 1 also fills the course count and title from
		// extras, types 2 and 3 only swap the image, and any other value keeps the layout's
		// default image.
		if (getIntent().getExtras().getInt("type") == 1) {
			coachcardImg.setImageResource(R.drawable.course_card);
			user_count.setText("包含 "+getIntent().getExtras().getInt("course_count")+"个课程");
			course_title.setText(getIntent().getExtras().getString("course_title"));
		}else if (getIntent().getExtras().getInt("type") == 2) {
			coachcardImg.setImageResource(R.drawable.four_ci);
		}else if (getIntent().getExtras().getInt("type") == 3) {
			coachcardImg.setImageResource(R.drawable.twentify_five_ci);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.iv_submit:
			// The code to redeem comes from the launching Intent, not from anything typed on this
			// screen.
			ExchangeRedeemCode(getIntent().getExtras().getString("code_name"));
			break;
		case R.id.titlebar_img_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Formats epoch milliseconds as year, month and day joined by dots, with no leading zero on
	 * single-digit months or days.
	 */
	public static String parserTime1(long time) {
		Date da = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.M.d");
		return formatter.format(da);
	}

	/**
	 * Posts userId, the code and platformType 1 through a new KJHttp instance, clearing its cache
	 * before the request.
	 */
	public void ExchangeRedeemCode(String code){
		final HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("code", code);
		params.put("platformType", 1);
		kjh.post(Config.HttpUrl+"/CommodityCard/Conversion", params, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					// Code 1 shows the confirm dialog, and codes 2, 3 and 500 show a toast. Any
					// other code does nothing, and a reply that fails to parse is caught and only
					// logged.
					if (obj.getInt("code") == 1) {
						// show() is called before setContentView so that the custom layout
						// replaces the content the dialog builds when it is first shown.
						alertDialog.show();
						Window window = alertDialog.getWindow();
						WindowManager.LayoutParams lp = window.getAttributes();
						window.setGravity(Gravity.CENTER);
						window.setContentView(R.layout.confirm_exchange);
						window.setAttributes(lp);
						TextView view = (TextView) window
								.findViewById(R.id.tv_dialog_title);
						TextView confirmTextView = (TextView) window
								.findViewById(R.id.confirm);
						confirmTextView
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Notifies receivers registered for this action, with
										// extra "what" set to 1, before this screen closes.
										sendBroadcast(new Intent("com.brirara.koudaifudao.activity.isbuycoachcourse.change").putExtra("what", 1));
										finish();
									}
								});
					}else if (obj.getInt("code") == 2) {
						ViewInject.toast("兑换码不正确");
					}else if (obj.getInt("code") == 3) {
						ViewInject.toast("兑换码已被使用");
					}else if (obj.getInt("code") == 500) {
						ViewInject.toast("服务器异常");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}
}
