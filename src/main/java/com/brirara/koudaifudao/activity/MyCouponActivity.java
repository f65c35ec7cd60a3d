/*
 * Shows the user's coupons, fetched by posting the stored user's id to the coupon endpoint, or an
 * empty-state image and text when there are none. initWidget loads the first stored UserInfo row,
 * starts the request, and shows the bind-phone button only when the user has no phone. That button
 * opens BindPhoneActivity2 and closes this screen.
 */
package com.brirara.koudaifudao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.MyCouponAdapter;
import com.brirara.koudaifudao.bean.CouponData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class MyCouponActivity extends BaseActivity {

	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	@BindView(id = R.id.mycouponListView)
	ListView mycouponListView;
	/**
	 * Built anew on each successful response that contains at least one coupon.
	 */
	MyCouponAdapter myCouponAdapter;
	private KJDB db;
	private UserInfo user;
	@BindView(click = true, id = R.id.couponBtn)
	Button couponBtn;
	@BindView(id = R.id.myq_desc)
	TextView myq_desc;
	@BindView(id = R.id.myq_img)
	ImageView myq_img;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_my_coupon);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("优惠券");
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);
		couponBtn.setOnClickListener(this);
		db = SingletonDB.getInstance().db;
		// Precondition: at least one UserInfo row exists, or get(0) throws.
		user = db.findAll(UserInfo.class).get(0);
		requestMyCouponData();

		// A non-empty Phone hides the bind button; an empty one shows it so a phone can be bound.
		if (!StringUtils.isEmpty(user.Phone)) {
			couponBtn.setVisibility(View.GONE);
		} else {
			couponBtn.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.couponBtn:
			Intent intent = new Intent();
			intent.setClass(this, BindPhoneActivity2.class);
			// CLEAR_TOP removes anything above an existing BindPhoneActivity2 instance, and
			// finish() removes this screen as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.titlebar_img_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取优惠券列表
	 */
	public void requestMyCouponData() {

		HttpConfig config = new HttpConfig();

		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		kjh.post(Config.HttpUrl + "/deal/Coupon", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonArray Jarray = parser.parse(t).getAsJsonArray();
						List<CouponData> couponData = new ArrayList<CouponData>();
						// A body of "[]" gives size 0, so the loop is skipped and couponData stays
						// empty.
						if (Jarray.size() > 0) {
							for (JsonElement obj : Jarray) {
								CouponData data = gson.fromJson(obj,
										CouponData.class);
								couponData.add(data);
							}
						}
						// couponData is never null at this point, so only the size decides which
						// views are shown.
						if (couponData != null && couponData.size() > 0) {

							myCouponAdapter = new MyCouponAdapter(
									MyCouponActivity.this,couponData);
							mycouponListView.setVisibility(View.VISIBLE);
							mycouponListView.setAdapter(myCouponAdapter);
						} else {
							// Empty state: the list is hidden and the image and description are
							// shown.
							mycouponListView.setVisibility(View.GONE);
							myq_img.setVisibility(View.VISIBLE);
							myq_desc.setVisibility(View.VISIBLE);

						}
					}

					// On failure no view is changed, so the layout's initial visibility remains.
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
	}

}
