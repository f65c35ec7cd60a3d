/*
 * Lets the user enter a redemption code, posts it to the server's check endpoint, and acts on the
 * numeric code in the reply. If that code is nonzero, it opens ExchangeCoachCardActivity with the
 * card type, course count, title and typed code, then closes itself; if it is zero, the inline
 * hint appears instead. Taps on submit, the clear icon and the back arrow are routed through
 * widgetClick. An empty code is refused locally with a toast and is never sent.
 */
package com.brirara.koudaifudao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.MyProblemAdapter;
import com.brirara.koudaifudao.bean.RedeemCodeRetData;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class RedeemCodeActivity extends BaseActivity {
	boolean isScrolling = false;
	boolean isRefresh = true;
	MyProblemAdapter myProblemAdapter;
	int pageIndex = 1;
	int totalPages;
	/**
	 * Set in initWidget and used by the HTTP callback as the Intent's context, because inside the
	 * anonymous callback this does not refer to the activity.
	 */
	private Context mContext;
	@BindView(id = R.id.hint_info)
	TextView hint_info;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.code_name)
	EditText code_name;
	
	@BindView(click = true, id = R.id.iv_del)
	ImageView ivDel;
	@BindView(id = R.id.titlebar_img_menu_text)
	TextView titlebar_img_menu_text;
	@BindView(id = R.id.titlebar_img_menu_text1)
	TextView titlebar_img_menu_text1;
	/**
	 * 返回按钮
	 */
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	/**
	 * 提交
	 */
	@BindView(click = true, id = R.id.submit)
	RelativeLayout submit;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_input_redeemcode);
	}

	public void initWidget() {
		super.initWidget();
		back.setImageResource(R.drawable.back_selector);
		// Each of these views gets this activity as its listener, so their taps arrive in
		// widgetClick.
		back.setOnClickListener(this);
		titlebar_img_menu_text.setOnClickListener(this);
		titlebar_img_menu_text1.setOnClickListener(this);
		submit.setOnClickListener(this);
		ivDel.setOnClickListener(this);
		tvTitle.setText("输入兑换码");
		mContext = this;
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.submit:
			// The text is passed as typed, with no trimming; only a zero-length string is refused.
			inputRedeemCode(code_name.getText().toString());
			break;
		case R.id.iv_del:
			// Clearing the field leaves hint_info as it was after an earlier rejection.
			code_name.setText("");
			break;
		case R.id.titlebar_img_back:
			finish();
			break;

		default:
			break;
		}
	}

	public static String parserTime1(long time) {
		Date da = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.M.d");
		return formatter.format(da);
	}
	public void inputRedeemCode(String code) {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		// The cache is cleared so that submitting the same code again reaches the server instead
		// of a stored reply.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		if(!code.isEmpty()){
			params.put("code", code);
			
			kjh.post(Config.HttpUrl + "/CommodityCard/CheckCode", params,
					new HttpCallBack() {
				@Override
				public void onPreStart() {
					super.onPreStart();		
				}
						

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Gson gson = new Gson();
							RedeemCodeRetData  retData =  new RedeemCodeRetData ();
							retData = gson.fromJson(t, RedeemCodeRetData.class);
							// A nonzero code takes this path, and getData() is then read four
							// times, so such a reply must carry a data object.
							if(retData.getCode() != 0){
								hint_info.setVisibility(View.GONE);
								Intent intent = new Intent(mContext,ExchangeCoachCardActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("type", retData.getData().getType());
								// This extra reads the field's current text, which may differ from
								// the submitted code if it was edited while the request was
								// pending.
								bundle.putString("code_name", code_name.getText().toString());
								bundle.putInt("course_count", retData.getData().getCourseCount());
								bundle.putString("course_title", retData.getData().getTitle());
								intent.putExtras(bundle);
								startActivity(intent);
								// Finishing here means Back from the exchange screen skips code
								// entry.
								finish();
							}else{
								// A zero code shows the inline hint and keeps the typed text so it
								// can be corrected.
								hint_info.setVisibility(View.VISIBLE);
							}
							
							
							
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							// Network or server errors only reach the base handler, and nothing is
							// shown to the user.
							super.onFailure(errorNo, strMsg);
						}
					});
		}else{
			ViewInject.toast("兑换码不能为空");
		}
		
	}



}
