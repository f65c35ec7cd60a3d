/*
 * Loads the first page of up to 20 course series for the stored user, acting as teacher, and lists
 * them; an empty result shows an empty-state text instead. onCreateView takes the first UserInfo
 * row, finds the views, builds a KJHttp client and posts the request. The callback shows a
 * progress dialog when the request starts and dismisses it on success or failure. Gson decodes the
 * JSON reply into MySeriesData.
 */
package com.brirara.koudaifudao.ui.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.CourseSerisAdapter;
import com.brirara.koudaifudao.bean.MySeriesData;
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
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 课程系列页
 *
 */
public class CourseSerisFragment extends Fragment {
    private View view;
    private ProgressDialog progressDialog;  // 进度框
    private KJDB db;
    private KJHttp kjh;
    private UserInfo user;
    private List<MySeriesData.MySeriesItem> mMySeriesItem;    // 系列列表
    private CourseSerisAdapter mCourseSerisAdapter;
    private Context mContext;   // 上下文

    private TextView tvContent;
    private ListView lvCourseSeris;
    /**
     * Built from Config.HttpUrl when the fragment instance is constructed.
     */
    private final String GetSeriesData = Config.HttpUrl + "/course/myseries";

    public CourseSerisFragment() {
    }

    /**
     * The context given here is used for the adapter and the progress dialog. With the no-argument
     * constructor, onCreateView falls back to the host activity.
     */
    public CourseSerisFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        if (mContext == null) {
            mContext = getActivity();
        }
        view = inflater.inflate(R.layout.frag_course_seris, container, false);
        db = SingletonDB.getInstance().db;
        // Expects at least one stored UserInfo row; its id is sent as TeacherId.
        user = db.findAll(UserInfo.class).get(0);
        // The views must be found before initData, because the request's callbacks write to them.
        findviews();
        initData();
        return view;
    }

    /**
     * 初始化网络请求相关数据
     */
    private void initData() {
        HttpConfig config = new HttpConfig();
        kjh = new KJHttp(config);
        // Starts empty; the adapter is built on it and then given the fetched items through
        // setmList.
        mMySeriesItem = new ArrayList<>();
        getSeriesData();
    }

    /**
     * 查找id
     */
    private void findviews() {
        lvCourseSeris = (ListView) view.findViewById(R.id.lv_course_seris);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
    }

    /**
     * 获取我的课程系列数据
     */
    private void getSeriesData() {
        HttpParams params = new HttpParams();
        params.put("TeacherId", user.getUserId());
        // Only page 1 with size 20 is requested, and no further pages are fetched here.
        params.put("page", 1);
        params.put("size", 20);
        kjh.post(GetSeriesData, params, true, new HttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                // The dialog is created in onPreStart so that both onSuccess and onFailure can
                // dismiss it.
                progressDialog = ProgressDialogUtils.getProgressDialog(mContext, getResources().getString(R.string.loading_data));
                progressDialog.show();
            }

            @Override
            public void onSuccess(String t) {
                Gson gson = new Gson();
                Type type = new TypeToken<MySeriesData>() {
                }.getType();
                // Gson maps the whole body, and getItems must return a list for the size check
                // below.
                MySeriesData mySeriesData = gson.fromJson(t, type);

                // When items exist, a new adapter is set on the list; when there are none,
                // tvContent is made visible instead.
                if (mySeriesData.getItems().size() > 0) {
                    mCourseSerisAdapter = new CourseSerisAdapter(mContext, mMySeriesItem);
                    mCourseSerisAdapter.setmList(mySeriesData.getItems());
                    lvCourseSeris.setAdapter(mCourseSerisAdapter);
                } else {
                    tvContent.setVisibility(View.VISIBLE);
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // The failure message is shown as a toast before the dialog is closed.
                ViewInject.toast(strMsg.toString());
                progressDialog.dismiss();
            }
        });
    }


}
