/*
 * Lists the current user's courses from the "/course/me" endpoint. initData builds the HTTP
 * client, loads the first stored UserInfo, binds an adapter over an empty list and requests page 1
 * with size 20. On success the adapter's list is replaced by the server items, or tvContent is
 * shown when there are none. onResume calls the adapter's changeDb and redraws it each time the
 * screen returns to the front, without a new request.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.MyCourseAdapter;
import com.brirara.koudaifudao.bean.MyCourse;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * @Description: 我的课程
 */
public class MyCourseActivity extends BaseActivity {

	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;

	@BindView(id = R.id.tv_content)
	TextView tvContent;

	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	@BindView(id = R.id.lv_my_course)
	ListView lvMyCourse;
	private MyCourseAdapter myCourseAdapter;
	/**
	 * Only the adapter's initial empty list; a successful response hands the adapter the server's
	 * item list through setmList instead.
	 */
	public List<MyCourse.MyCourseItem> myCourseList;
	private final String GetCourseData = Config.HttpUrl
			+ "/course/me";
	private KJHttp kjh;
	private ProgressDialog progressDialog;
	protected static final String TAG = "MyCourseActivity";
	private UserInfo user;
	private KJDB db;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_my_course);
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		db = SingletonDB.getInstance().db;
		// Precondition: at least one UserInfo row exists, or get(0) throws.
		user = db.findAll(UserInfo.class).get(0);
		myCourseList = new ArrayList<MyCourse.MyCourseItem>();
		myCourseAdapter = new MyCourseAdapter(this, myCourseList);
		getCourseData();
		lvMyCourse.setAdapter(myCourseAdapter);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("我的课程");
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);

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

	@Override
	protected void onResume() {
		// Refreshes the adapter on every return to the foreground; no server request is made here.
		myCourseAdapter.changeDb();
		myCourseAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Fetches only the first 20 courses; no later pages are requested.
	 */
	private void getCourseData() {
		HttpParams params = new HttpParams();
		params.put("userId", user.getUserId());
		params.put("page", 1);
		params.put("size", 20);
		kjh.post(GetCourseData, params, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				progressDialog = ProgressDialogUtils.getProgressDialog(
						MyCourseActivity.this,
						getResources().getString(R.string.loading_data));
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				Gson gson = new Gson();
				Type type = new TypeToken<MyCourse>() {
				}.getType();
				MyCourse myCourse = gson.fromJson(t, type);
				// getItems() must be non-null or size() throws; zero items shows tvContent and
				// keeps the adapter's current list.
				if (myCourse.getItems().size() <= 0) {
					tvContent.setVisibility(View.VISIBLE);
				}else {
					tvContent.setVisibility(View.GONE);
					myCourseAdapter.setmList(myCourse.getItems());
					myCourseAdapter.notifyDataSetChanged();
				}
				// Dismissed only after the adapter update, so a parse exception leaves the dialog
				// showing.
				progressDialog.dismiss();

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// Shows the library's failure message as a toast.
				ViewInject.toast(strMsg.toString());
				progressDialog.dismiss();
			}

		});
	}

}
