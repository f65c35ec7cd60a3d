/*
 * Lets the user set a grade and saves it on the server and in the local user row. Users with role
 * 2 or 4 see three school stages, can tick several (the adapter also receives the "arraylist"
 * extra), and submit with the "完成" title text. Every other role sees thirteen grades and submits
 * with a single tap. submit posts the chosen text; on a code of 1 it updates the stored user,
 * returns the value to the caller under "grad" with result code 1, and closes.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.SelectGradAdapter;
import com.brirara.koudaifudao.adapter.TeacherSelectGradAdapter;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 选择学段Activity。
 */
public class SelectGradeActivity extends BaseActivity {
	@BindView(click = true, id = R.id.titlebar_img_menu_text)
	TextView titlebarImgMenuText;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.lv_grad)
	private ListView lvGrad;
	private SelectGradAdapter selectGradAdapter;
	private ProgressDialog progressDialog;
	private KJHttp kjh;
	private KJDB db;
	private UserInfo user;
	private TeacherSelectGradAdapter teacherSelectGradAdapter;
	private List<String> gradList;
	/**
	 * This array is handed to SelectGradAdapter, and a tap indexes it by position, so its order
	 * must match the rows on screen.
	 */
	private final String[] studentSelectGrad = { "一年级", "二年级", "三年级", "四年级",
			"五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三(文)", "高三(理)" };
	/**
	 * Indices in this array line up with the keys of TeacherSelectGradAdapter.selectMap, which are
	 * read when the text is submitted.
	 */
	private final String[] teacherSelectGrad = { "小学", "初中", "高中" };
	private final String ModifyData = Config.HttpUrl + "/Account/ModifyUser";

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_select_grad);
	}

	@Override
	public void initData() {
		super.initData();
		db = SingletonDB.getInstance().db;
		// Needs at least one stored UserInfo row. The role read from it decides which adapter and
		// which submit path are used.
		user = db.findAll(UserInfo.class).get(0);

		if (user.getUserRole() == 2||user.getUserRole()==4) {
			gradList = getIntent().getStringArrayListExtra("arraylist");
			teacherSelectGradAdapter = new TeacherSelectGradAdapter(this,
					teacherSelectGrad,gradList);
			lvGrad.setAdapter(teacherSelectGradAdapter);
		} else {
			selectGradAdapter = new SelectGradAdapter(this, studentSelectGrad);
			lvGrad.setAdapter(selectGradAdapter);
		}

	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("选择学段");
		if(user.getUserRole()!=2&&user.getUserRole()!=4){
			titlebarImgMenuText.setVisibility(View.GONE);
		}else{
			titlebarImgMenuText.setVisibility(View.VISIBLE);
			titlebarImgMenuText.setText("完成");
		}
		back.setImageResource(R.drawable.back_selector);

		// Roles with the grade list submit on an item tap. Roles 2 and 4 submit through the "完成" text.
		if (user.getUserRole() != 2 && user.getUserRole() != 4) {
			lvGrad.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					submit(studentSelectGrad[position]);
				}
			});
		}
		back.setOnClickListener(this);
		titlebarImgMenuText.setOnClickListener(this);
	}

	@SuppressWarnings("unused")
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.titlebar_img_menu_text:
			// Walks the adapter's static selection map by key from 0 to size-1, so each of those
			// keys must have a non-null value. For example, {0:true, 1:false, 2:true} builds "小学
			// 高中".
			Map<Integer, Boolean> selectMap = TeacherSelectGradAdapter.selectMap;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < selectMap.size(); i++) {
				if (selectMap.get(i)) {
					sb.append(teacherSelectGrad[i]+" ");
				}
			}
			// trim removes the trailing space. If nothing is ticked, an empty string is submitted.
			submit(sb.toString().trim());
			break;
		default:
			break;
		}
	}

	/**
	 * Creates a new KJHttp on each call. The dialog shown in onPreStart is dismissed in both
	 * callbacks.
	 */
	private void submit(final String grad) {
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userId", user.getUserId());
		params.put("grade", grad);
		kjh.post(ModifyData, params, new HttpCallBack() {
			public void onPreStart() {
				super.onPreStart();
				progressDialog = ProgressDialogUtils.getProgressDialog(
						SelectGradeActivity.this, getResources().getString(
								R.string.modify_data));
				progressDialog.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson =new Gson();
				Type type=new TypeToken<HashMap<String,Integer>>(){
				}.getType();
				HashMap<String,Integer> map=gson.fromJson(t, type);
				// The code value is unboxed straight from the map, so a reply without a "code"
				// field throws here.
				int flag=map.get("code");
				if (flag == 1) {
					user.setGrade(grad);
					try {
						db.update(user, "UserId=" + user.getUserId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent =new Intent();
					intent.putExtra("grad", grad);
					// The caller learns the new grade through result code 1 and the "grad" extra.
					// On any other code the activity stays open after the toast.
					setResult(1, intent);
					ViewInject.toast("修改年级成功");
					finish();
				} else {
					ViewInject.toast("修改年级失败");
				}
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast(strMsg.toString());
				progressDialog.dismiss();
			}

		});
	}
}
