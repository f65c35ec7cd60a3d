/*
 * Shows the signed-in user's courses in a list fetched from the server. onCreateView inflates the
 * layout, takes the first stored UserInfo from the shared KJDB, binds the views, then calls
 * initData. initData builds the HTTP client, an empty list and its adapter, and fires the POST.
 * The list stays empty until the asynchronous callback hands the parsed items to the adapter. A
 * loading dialog covers the request, and tv_content is shown instead when the server returns no
 * items.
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
import com.brirara.koudaifudao.adapter.TeacherCourseAdapter;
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
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 我的课程
 *
 */
public class MyCourseFragment extends Fragment{
	private View view;
	private KJDB db;
	private UserInfo user;
	private ListView lvMyCourse;
	private TeacherCourseAdapter myCourseAdapter;
	public List<MyCourse.MyCourseItem>  myCourseList;
	private  final String GetCourseData=Config.HttpUrl + "/course/me";//老师课程列表
	private KJHttp kjh;//网络请求
	private ProgressDialog progressDialog;//加载框
	private TextView tvContent;
	private Context mContext;

	public MyCourseFragment(){
	}
	/**
	 * The context passed here serves the adapter and the dialog; with the no-argument constructor
	 * it stays null until onCreateView fills it from the host activity.
	 */
	public MyCourseFragment(Context context){
		mContext=context;
	}
	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
		view = inflater.inflate(R.layout.frag_my_course, container, false);
		db = SingletonDB.getInstance().db;
		// Takes the first stored user as the current one; get(0) throws if no UserInfo row has
		// been saved before this fragment is created.
		user = db.findAll(UserInfo.class).get(0);
		// findviews must run before initData, because initData attaches the adapter to lvMyCourse
		// and the callback uses tvContent.
		findviews();
		initData();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Depends on onCreateView having built myCourseAdapter, which the fragment lifecycle runs
		// before onResume.
		myCourseAdapter.changeDb();
		myCourseAdapter.notifyDataSetChanged();
	}
	private void initData() {
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		myCourseList = new ArrayList<MyCourse.MyCourseItem>();
		myCourseAdapter = new TeacherCourseAdapter(mContext, myCourseList);
		getCourseData();
		lvMyCourse.setAdapter(myCourseAdapter);
	}

	private void findviews() {
		lvMyCourse = (ListView) view.findViewById(R.id.lv_my_course);
		lvMyCourse.setAdapter(myCourseAdapter);
		tvContent=(TextView) view.findViewById(R.id.tv_content);
	}
	
	/**
	 * 获取老师课程列表
	 */
	private void getCourseData(){
		HttpParams params=new HttpParams();
		params.put("userId", user.getUserId());
		// Only the first page of up to 100 courses is requested, and no later page is ever
		// fetched.
		params.put("page", 1);
		params.put("size", 100);
		kjh.post(GetCourseData, params,true, new HttpCallBack() {
			
			@Override
			public void onPreStart() {
				super.onPreStart();
				progressDialog=ProgressDialogUtils.getProgressDialog(mContext, getResources().getString(R.string.loading_data));
				progressDialog.show();
			}
			@Override
			public void onSuccess(String t) {
				Gson gson=new Gson();
				Type type=new TypeToken<MyCourse>(){}.getType();
				MyCourse myCourse=(MyCourse)gson.fromJson(t, type);
				if(myCourse.getItems().size()<=0){
					tvContent.setVisibility(View.VISIBLE);
				}else{

					tvContent.setVisibility(View.GONE);
					// Hands the parsed list to the adapter directly, so the myCourseList field
					// keeps the empty list it was created with.
					myCourseAdapter.setmList(myCourse.getItems());
					//刷新ListView,使加载到的课程显示到界面上
					myCourseAdapter.notifyDataSetChanged();
				}
				// Dismissed on both success and failure, because the dialog cannot be cancelled by
				// the user.
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast(strMsg.toString());
				progressDialog.dismiss();
			}
		});
	}
	
}
