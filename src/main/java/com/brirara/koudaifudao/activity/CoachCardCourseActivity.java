/*
 * Shows the courses attached to one course card. initData reads cardId from the intent extras and
 * posts it, with the first stored user's id, to the card course endpoint, asking for the first 20
 * entries. The reply is parsed into MyCoachCourse. An empty list reveals the tvContent message;
 * otherwise the items go into a new MyCoachCourseAdapter attached to the list view. A progress
 * dialog covers the request and is dismissed on both success and failure.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.MyCoachCourseAdapter;
import com.brirara.koudaifudao.bean.MyCoachCourse;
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

public class CoachCardCourseActivity extends BaseActivity {

    protected static final String TAG = "MyCourseActivity";

    private ProgressDialog progressDialog;

    private KJHttp kjh;

    private KJDB db;

    private UserInfo user;

    private final String GetCourseData = Config.HttpUrl + "/CommodityCard/Course";
    
    @BindView(id = R.id.titlebar_text_title)
    TextView tvTitle;

    @BindView(click = true, id = R.id.titlebar_img_back)
    ImageView back;

    @BindView(id = R.id.lv_my_course)
    ListView lvMyCourse;

    @BindView(id = R.id.tv_content)
    TextView tvContent;

    private MyCoachCourseAdapter myCourseAdapter;

    /**
     * Starts empty and is handed to each new adapter. The rows actually shown come from setmList.
     */
    public List<MyCoachCourse.MyCourseItem> myCourseList;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_my_course);
    }

    @Override
    public void initData() {
        super.initData();
        HttpConfig config = new HttpConfig();
        // Created here and reused by getCourseData, which initData calls only after kjh, db and
        // user are set.
        kjh = new KJHttp(config);
        db = SingletonDB.getInstance().db;
        user = db.findAll(UserInfo.class).get(0);
        myCourseList = new ArrayList<MyCoachCourse.MyCourseItem>();
        Bundle bundle = this.getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is missing, so a missing extra requests card 0.
		int cardId = bundle.getInt("cardId");
        // 获取课程卡的课程数据
        getCourseData(cardId);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        tvTitle.setText("课程卡");
        back.setImageResource(R.drawable.back_selector);
        back.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
        case R.id.titlebar_img_back:// 点击返回键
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

    // 获取课程卡的课程数据
    private void getCourseData(int cardid) {
        HttpParams params = new HttpParams();
        params.put("userId", user.getUserId());
        params.put("cardId", cardid);
        params.put("page", 1);
        // Only the first 20 courses are requested. No later page is ever asked for.
        params.put("size", 20);
        kjh.post(GetCourseData, params, new HttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                progressDialog = ProgressDialogUtils.getProgressDialog(CoachCardCourseActivity.this,
                        getResources().getString(R.string.loading_data));
                progressDialog.show();
            }

            @Override
            public void onSuccess(String t) {
                Gson gson = new Gson();
                Type type = new TypeToken<MyCoachCourse>() {
                }.getType();
                MyCoachCourse myCourse = gson.fromJson(t, type);

                // A new adapter is built on every success, so the previous contents are replaced.
                myCourseAdapter = new MyCoachCourseAdapter(CoachCardCourseActivity.this, myCourseList);
                // A list of size 0 shows the tvContent message, and the adapter then stays on the
                // empty myCourseList.
                if (myCourse.getList().size() <= 0) {
                    tvContent.setVisibility(View.VISIBLE);
                } else {
                    tvContent.setVisibility(View.GONE);
                    myCourseAdapter.setmList(myCourse.getList());
                    myCourseAdapter.notifyDataSetChanged();
                }

                // The adapter is attached in both branches, so the empty case still shows an empty
                // list view.
                lvMyCourse.setAdapter(myCourseAdapter);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Shows the message from the failure callback as a toast before closing the
                // dialog.
                ViewInject.toast(strMsg.toString());
                progressDialog.dismiss();
            }
        });
    }
}
