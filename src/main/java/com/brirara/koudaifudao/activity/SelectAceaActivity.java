/*
 * Lets the user pick a province, then a city, then a district from the Districts.json asset, and
 * saves the choice to the server and the local user row. The asset is parsed once into sourcelist,
 * and each level is the subset whose ParentID equals the DistrictID chosen one level above, found
 * by getNextObjlist. The Type field holds the current level, and the chosen entries are kept in
 * the area map under "Province", "City" and "Area". The back button steps up one level instead of
 * closing, and a tap on a district posts all three names.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.Aceadaper;
import com.brirara.koudaifudao.bean.Districts;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class SelectAceaActivity extends BaseActivity{
	@BindView(click=true,id=R.id.titlebar_img_back)
	ImageView back;
	List<Districts> Dislist;
	Aceadaper data;
	@BindView(id=R.id.arce_list)
	ListView arce_list;
	@BindView(id=R.id.titlebar_text_title)
	TextView title_text;
	/**
	 * Holds the current level, one of the Province, City or Area constants below. Both the item
	 * tap and back() switch on it.
	 */
	int Type;
	private UserInfo user;
	private KJDB db;
	public static final int Province=0;//省
	public static final int City=1;//市
	public static final int Area = 2;//区
	private KJHttp kjh;
	/**
	 * Holds every district from the asset, all levels together. Dislist is only ever a filtered
	 * copy of it built by getNextObjlist.
	 */
	List<Districts> sourcelist;
	private ProgressDialog progressDialog;
	private final String ModifyArea=Config.HttpUrl+"/Account/ModifyUser";
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_acea);
		
	}

	
	 
	@Override
	public void initData() {
		db = SingletonDB.getInstance().db;
		this.user = db.findAll(UserInfo.class).get(0);
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		back.setImageResource(R.drawable.back_selector);
		String ret = FileUtils.getFromAssets(this,"Districts.json");
		Gson gson = new Gson();
		Type type = new TypeToken<List<Districts>>() {}.getType();
		sourcelist = gson.fromJson(ret, type);
		// Entries with ParentID 0 form the top level, so this call yields the provinces that are
		// shown first.
		Dislist =getNextObjlist(0, sourcelist);
		super.initData();
	}
	
	/**
	 * Scans the list once and returns, in asset order, every entry whose ParentID equals id. An id
	 * with no children gives an empty list.
	 */
	List<Districts> getNextObjlist(int id,List<Districts> districts)
	{
		List<Districts> list =new ArrayList<Districts>();
		for(int i=0;i<districts.size();i++)
		{
			if(districts.get(i).ParentID==id)
				list.add(districts.get(i));
		}
		return list;
	}
	@Override
	public void initWidget() {
		// Uses the Dislist built in initData, so initData must have run before this method.
		data =new Aceadaper(this, Dislist);
		arce_list.setAdapter(data);
		title_text.setText("省");
		Type =0;
		arce_list.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				switch (Type) {
				case Province:
					area.put("Province", Dislist.get(position));
					// The chosen province's DistrictID becomes the ParentID filter for the city
					// list. For example, a province with DistrictID 5 shows the entries whose
					// ParentID is 5.
					int districtID =Dislist.get(position).DistrictID;
					Dislist=getNextObjlist(districtID,sourcelist);
					title_text.setText("市");
					Type =City;
					data.upList(Dislist,true);
					break;
				case City :
					int cityid =Dislist.get(position).ParentID;
					if(cityid!=2&&cityid!=24&&cityid!=26&&cityid!=31)
					{
						area.put("City", Dislist.get(position));
					}
					else{
						area.put("City", Dislist.get(position));
					}
					// Repeats the same step one level down: the chosen city's DistrictID selects
					// its districts.
					districtID =Dislist.get(position).DistrictID;
					Dislist=getNextObjlist(districtID,sourcelist);
					title_text.setText("区");
					Type =Area;
					data.upList(Dislist,false);
					break;
				// On the third tap all three levels are stored in area, so their names are posted
				// together with the user id.
				case Area :
					area.put("Area", Dislist.get(position));
					HttpParams params =new HttpParams();
					params.put("userId", user.getUserId());
					params.put("Province",area.get("Province").DistrictName);
					params.put("City",area.get("City").DistrictName);
					params.put("District",area.get("Area").DistrictName);
					kjh.post(ModifyArea, params, new HttpCallBack(){
						public void onPreStart() {
							super.onPreStart();
							progressDialog = ProgressDialogUtils.getProgressDialog(
									SelectAceaActivity.this, getResources().getString(
											R.string.loading_data));
							progressDialog.show();
						}
						@Override
						public void onSuccess(String t) {
							Gson gson =new Gson();
							Type type =new TypeToken<HashMap<String,Integer>>(){
							}.getType();
							HashMap<String,Integer> map=gson.fromJson(t, type);
							// Reads the reply as a map of integers. Only when code is 1 is the
							// local user row updated to the new names, but the activity finishes
							// in either case.
							if(map.get("code")==1)
							{
								user.setCity(area.get("City").DistrictName);
								user.setDistrict(area.get("Area").DistrictName);
								user.setProvince(area.get("Province").DistrictName);
								try {
									db.update(user, "UserId="+user.getUserId());
								} catch (Exception e) {
									e.printStackTrace();
								}
								ViewInject.toast("修改地区成功");
							}else{
								ViewInject.toast("修改地区失败");
							}
							progressDialog.dismiss();
							finish();
						}
						// On a network failure only the dialog is closed. The district list stays
						// up, so the user can tap again.
						@Override
						public void onFailure(int errorNo, String strMsg) {
							progressDialog.dismiss();
							
						}
					});
					break;

				default:
					break;
				}
			}
		});
		super.initWidget();
		back.setOnClickListener(this);
		
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			back();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Moves up one level. From the provinces it clears the stored choices and closes, from the
	 * cities it reloads the provinces, and from the districts it rebuilds the city list from the
	 * province saved in area.
	 */
	void back()
	{
		switch (Type) {
		case Province:
			area.clear();
			finish();
			break;
		case City:
			Dislist =getNextObjlist(0, sourcelist);
			title_text.setText("省");
			Type=Province;
			data.upList(Dislist,true);
			break;
		case Area:
			title_text.setText("市");
			Type=City;
			Districts dis =area.get("Province");
			Dislist=getNextObjlist(dis.DistrictID,sourcelist);
			data.upList(Dislist,true);
			break;

		default:
			break;
		}
	}
}
