/*
 * Lets the user file a complaint against another user and posts it to the feedback endpoint. The
 * target's id arrives as the "ID" intent extra, and the complainant is the first UserInfo row in
 * the local database. setRootView and initData fill both before any click can reach onSubmitClick.
 * That method posts the two ids with the typed text, and the "status" field of the JSON reply
 * decides whether the screen closes.
 */
package com.brirara.koudaifudao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class ComplainActivity extends BaseActivity{
	
	@BindView(id=R.id.titlebar_text_title)
	TextView titlebar_text_title;
	
	@BindView(click=true ,id=R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(id=R.id.content)
	EditText content;//内容
	@BindView(click=true ,id=R.id.submit)
	RelativeLayout submit;//点击提交
	
	
	SingletonDB singletonDB;
	int UserId;
	UserInfo user;
	
	
	/**
	 * 设置布局view
	 */
	@Override
	public void setRootView() {
		super.setRootView();
		this.setContentView(R.layout.activity_complain);
		// If the extra is absent this is 0, and 0 is then posted as touserId.
		this.UserId = getIntent().getIntExtra("ID", 0);
	}
	
	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		super.initData();
		singletonDB = SingletonDB.getInstance();
		
		List<UserInfo> list = singletonDB.db.findAll(UserInfo.class);
		// Takes the first stored row as the current user; with an empty table get(0) throws and
		// the screen cannot start.
		user = list.get(0);
		
	}
	
	/**
	 * 控件相关属性
	 */
	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		titlebar_text_title.setText("投诉举报");
	}
	
	/**
	 * 点击事件管理
	 */
	@Override
	public void widgetClick(android.view.View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			this.finish();
			break;
		case R.id.submit://点击提交进行数据请求
			onSubmitClick();
			break;
		}
	}
  //点击提交
	void onSubmitClick() {
		String _URL = Config.HttpUrl + "/Feedback/AddFeedback";
		// An empty box stops here with a toast, before any HTTP object is built.
		if (StringUtils.isEmpty(content.getText().toString())) {
			ViewInject.toast("请填写投诉内容");
			return;
		}
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params=new HttpParams();
		// The complainant comes from the local user row, while the target comes from the intent
		// extra.
		params.put("fromuserId", user.UserId);//投诉人
		params.put("touserId", UserId);
		params.put("info", content.getText().toString());
		kjh.post(_URL , params, new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					ViewInject.toast("投诉失败");
				}
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// 数据解析
					Gson gson = new Gson();
					Type type = new TypeToken<HashMap<String, Integer>>() {}.getType();
					//提交数据后服务器返回的状态：0 提交失败，非0 提交成功
					int status = ((HashMap<String, Integer>) gson.fromJson(t, type)).get("status");
					if(status!=0){
						ViewInject.toast("投诉成功");
						finish();
					}else{
						ViewInject.toast("投诉失败");
					}
				}
			});
	}
	
}
