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
import com.brirara.koudaifudao.adapter.MyTopicAdapter;
import com.brirara.koudaifudao.bean.CourseDynamicInfo;
import com.brirara.koudaifudao.bean.MyTopic;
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
 * @ClassName: MyTopicFragment
 * @Description: 我的主题
 * 
 */
public class MyTopicFragment extends Fragment {
	private View view;
	private KJDB db;
	private UserInfo user;
	private ListView lvMyTopic;
	private MyTopicAdapter mMyTopicAdapter;
	private List<MyTopic.MyTopicItems> myTopicList;
	private final String GetTopicData=Config.HttpUrl+"/topic/me";
	private KJHttp kjh;//网络请求
	private ProgressDialog progressDialog;//加载框
	private TextView tvContent;
	private Context mContext;


	public MyTopicFragment(){
	}
	public MyTopicFragment(Context context){
		mContext=context;
	}
	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
		view = inflater.inflate(R.layout.frag_my_topic, container, false);

		findviews();
		initData();
		return view;
	}
	@Override
	public void onResume() {
		mMyTopicAdapter.changeDb();
		mMyTopicAdapter.notifyDataSetChanged();
		super.onResume();
	}
	private void initData() {
		myTopicList = new ArrayList<MyTopic.MyTopicItems>();
		mMyTopicAdapter = new MyTopicAdapter(mContext, myTopicList);
		db = SingletonDB.getInstance().db;
		user = db.findAll(UserInfo.class).get(0);
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		getTopicData();
		lvMyTopic.setAdapter(mMyTopicAdapter);
	}

	private void findviews() {
		lvMyTopic = (ListView) view.findViewById(R.id.lv_my_topic);
		tvContent=(TextView) view.findViewById(R.id.tv_content);
	}

	private static String quoteSqlText(String value){
		return value.replace("'", "''");
	}

	//获取主题列表
	private void getTopicData(){
		HttpParams params=new HttpParams();
		params.put("userId", user.getUserId());
		params.put("page", 1);
		params.put("size", 100);
		kjh.post(GetTopicData, params, true, new HttpCallBack() {

			@Override
			public void onPreStart() {
				super.onPreStart();
				progressDialog=ProgressDialogUtils.getProgressDialog(mContext, getResources().getString(R.string.loading_data));
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				Gson gson=new Gson();
				Type type=new TypeToken<MyTopic>(){}.getType();
				MyTopic myTopic=(MyTopic)gson.fromJson(t, type);
				if(myTopic.getItems().size()>0){
					for (int i = 0; i < myTopic.getItems().size(); i++)
					{
						List<CourseDynamicInfo> list=null;
						list=SingletonDB.getInstance().db.findAllByWhere(CourseDynamicInfo.class,
								"topicId='"+quoteSqlText(String.valueOf(myTopic.getItems().get(i).getTopicId()))+"' AND newsType=583");
						if(list.size()>0){
							myTopic.getItems().get(i).setUnread(1);
						}
					}
					mMyTopicAdapter.setmList(myTopic.getItems());
					mMyTopicAdapter.changeDb();
					mMyTopicAdapter.notifyDataSetChanged();
				}else{
					tvContent.setVisibility(View.VISIBLE);
				}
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
