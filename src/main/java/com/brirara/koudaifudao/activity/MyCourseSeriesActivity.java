/*
 * Shows the courses of one series, named by the "seriesId" intent extra, using the same adapter as
 * MyCourseActivity. initData sets the title, binds an adapter over an empty list, reads seriesId
 * and posts page 1 with size 20 to the series endpoint. On success the adapter's list is replaced
 * by the response items and redrawn.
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
import com.brirara.koudaifudao.utils.ProgressDialogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * @Description: 我的课程系列
 */
public class MyCourseSeriesActivity extends BaseActivity {

	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;

	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	@BindView(id = R.id.lv_my_course)
	ListView lvMyCourse;
	private MyCourseAdapter myCourseAdapter;
	public List<MyCourse.MyCourseItem> myCourseList;
	/**
	 * Read from the "seriesId" extra and sent under the key "serieID"; it is null if the extra is
	 * absent.
	 */
	private String seriesId;
	private final String GetCourseData = Config.HttpUrl
			+ "/course/SerieCourse";
	private KJHttp kjh;
	private ProgressDialog progressDialog;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_course_series);
	}

	@Override
	public void initData() {
		super.initData();

		tvTitle.setText("课程系列");
		back.setImageResource(R.drawable.back_selector);

		myCourseList = new ArrayList<MyCourse.MyCourseItem>();
		myCourseAdapter = new MyCourseAdapter(this, myCourseList);
		// The adapter is bound before the request so the list view has an adapter, initially over
		// an empty list, before any response arrives.
		lvMyCourse.setAdapter(myCourseAdapter);
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		seriesId = getIntent().getStringExtra("seriesId");
		getCourseData();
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

	private void getCourseData() {
		HttpParams params = new HttpParams();
		params.put("serieID", seriesId);
		params.put("page", 1);
		params.put("size", 20);
		// Unlike MyCourseActivity, this passes an extra true flag to post and does not clear the
		// cache beforehand.
		kjh.post(GetCourseData, params,true, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				progressDialog = ProgressDialogUtils.getProgressDialog(
						MyCourseSeriesActivity.this,
						getResources().getString(R.string.loading_data));
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				Gson gson = new Gson();
				Type type = new TypeToken<MyCourse>() {
				}.getType();
				MyCourse myCourse = gson.fromJson(t, type);
					// No empty check: zero items just leaves the list blank, and a null items list
					// is passed to setmList unchanged.
					myCourseAdapter.setmList(myCourse.getItems());
					myCourseAdapter.notifyDataSetChanged();
				// Dismissed after the adapter update, so a parse exception leaves the dialog
				// showing.
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// Shows the library's failure message as a toast before closing the dialog.
				ViewInject.toast(strMsg.toString());
				progressDialog.dismiss();
			}

		});
	}

	

}
