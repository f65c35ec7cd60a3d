/*
 * Shows people near the device on a list screen. initWidget shows a loading dialog, loads the
 * first stored user and starts high-accuracy positioning every two seconds. The first successful
 * fix in onLocationChanged triggers one POST to the friends endpoint. The HTTP callback parses the
 * JSON array into userlist, binds the adapter and dismisses the dialog. The filter menu rebuilds
 * the teacher or student sublists from userlist and swaps them into that adapter, and onDestroy
 * stops positioning.
 */
package com.brirara.koudaifudao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.LocationManagerAdapter;
import com.brirara.koudaifudao.bean.NearbyPeopleData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.NearbyPeopleJsonParser;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 附近的人
 */
public class NearByPeopleActivity extends BaseActivity implements AMapLocationListener{
	@BindView(id = R.id.nearby)
	ListView nearby;
	@BindView(id = R.id.back, click = true)
	ImageView back;
	@BindView(id=R.id.shaixuan, click = true)
	TextView shaixuan;
	@BindView(id=R.id.bg_zsearch)
	ImageView bg_zsearch;
	/**
	 * Menu labels whose positions 0, 1 and 2 are the which values handled in widgetClick.
	 */
	final String[] arrayFruit = { "全部", "老师", "学生" };
	private KJDB db;
	private KJHttp kjh;
	private UserInfo user;
	private double latitude = 0.00;
	private double longitude = 0.00;
    AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption=null;
    ArrayList<NearbyPeopleData> userlist=new ArrayList<NearbyPeopleData>();
    ArrayList<NearbyPeopleData> teachlist=new ArrayList<NearbyPeopleData>();
    ArrayList<NearbyPeopleData> studlist=new ArrayList<NearbyPeopleData>();
    private LocationManagerAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Set on the first successful fix so that later fixes, which keep arriving every two seconds,
     * send no further request.
     */
    boolean isLocation=false;
    public void setRootView() {
    	setContentView(R.layout.location_friend);
	}
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // 只在第一次定位成功时请求数据
            if (amapLocation.getErrorCode() == 0&&!isLocation) {
            	isLocation=true;
            	latitude=amapLocation.getLatitude();
            	longitude=amapLocation.getLongitude();
            	requestNearByPeopleData(amapLocation.getLatitude(), amapLocation.getLongitude(),true);
            } else if (amapLocation.getErrorCode() != 0 && !isLocation && progressDialog.isShowing()) {
            	progressDialog.dismiss();
            	Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
            }

        } 
    	
    }
    
   
    public void initWidget() {
    	super.initWidget();
    	// The dialog is dismissed by the HTTP callbacks, or when positioning fails before the
    	// first successful fix.
    	progressDialog=ProgressDialogUtils.getProgressDialog(this,  getResources().getString(R.string.loading_data));
		 progressDialog.show();
    	db=SingletonDB.getInstance().db;
    	// Takes the first stored UserInfo row, so at least one must exist before this screen
    	// opens, and its UserId is sent with the request.
    	user=db.findAll(UserInfo.class).get(0);
    	mlocationClient = new AMapLocationClient(this);  
    	 mLocationOption = new AMapLocationClientOption();
    	 // The listener is registered before startLocation so that no fix is missed.
    	 mlocationClient.setLocationListener(this);  
          mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
          mLocationOption.setInterval(2*1000);
          mlocationClient.setLocationOption(mLocationOption);
          mlocationClient.startLocation();
          back.setOnClickListener(this);
          shaixuan.setOnClickListener(this);
    }
    public void widgetClick(View v) {
    	super.widgetClick(v);
    	switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.shaixuan:
			// The adapter is created only when the response filled userlist, so this size check
			// also keeps the filter from touching a null adapter.
			if(userlist!=null&&userlist.size()>0){
		  	   Dialog alertDialog = new AlertDialog.Builder(this).
		              setItems(arrayFruit, new DialogInterface.OnClickListener() {
		                  @Override
		                  public void onClick(DialogInterface dialog, int which) {
		                      switch (which) {
		                      case 0:
		                    	  adapter.SetUptadaList(userlist);
		                          break;
		                      case 1:
		                    	  // Each sublist is cleared and rebuilt from userlist on every
		                    	  // selection, so choosing the same filter twice adds no
		                    	  // duplicates.
		                    	  teachlist.clear();
		                    	  for(int i=0;i<userlist.size();i++){
		                    		  // For example, roles 1, 2, 4 and 3 give two teacher entries
		                    		  // (2 and 4), one student entry (1), and the role-3 user
		                    		  // appears only under the first menu item.
		                    		  if(userlist.get(i).UserRole==2||userlist.get(i).UserRole==4){
		                    			  teachlist.add(userlist.get(i));
		                    		  }
		                    	  }
		                    	  adapter.SetUptadaList(teachlist);
		                          break;
		                      case 2:
		                    	  studlist.clear();
		                    	  for(int i=0;i<userlist.size();i++){
		                    		  if(userlist.get(i).UserRole==1){
		                    			  studlist.add(userlist.get(i));
		                    		  }
		                    	  }
		                    	  adapter.SetUptadaList(studlist);
		                          break;
		                      }
		                  }
		              }).
		              create();
		      alertDialog.show();
			}else{
				Toast.makeText(this, "沒有筛选多数据", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
    }
    
    private void requestNearByPeopleData(double latitude,double longitude,final boolean Nearby) {
		// 请求配置
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		// 请求参数
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		// Longitude goes in MapX and latitude in MapY.
		params.put("MapX", String.valueOf(longitude));
		params.put("MapY", String.valueOf(latitude));
		params.put("thirdFlag", 100);
		// 请求
		kjh.post(Config.HttpUrl + "/friends/GetRelateUserList", params,new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONArray users = null;
				// The server signals failure with this exact text instead of a JSON array.
				if(!t.equals("服务器返回数据出错")){
					try {
						users=new JSONArray(t);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					 NearbyPeopleJsonParser cljp=new NearbyPeopleJsonParser();
					 for(int i=0;users!=null&&i<users.length();i++){
						 try {
							NearbyPeopleData userinfo=cljp.ParserFriend(users.getJSONObject(i));
							// The entry is added before Distance and Phone are set, so if reading
							// Phone throws, the entry stays in the list without a phone.
							userlist.add(userinfo);
							if(Nearby){
								// The cast truncates the distance, so 1.9 becomes 1. The flag is
								// true in the one call in this class.
								userinfo.Distance=(int) users.getJSONObject(i).getDouble("Distance");
							}
							userinfo.Phone=users.getJSONObject(i).getString("Phone");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					 }
					 // Each branch dismisses the dialog, and an empty result shows the no-people
					 // image instead of a list.
					 if(userlist.size()>0){
						 progressDialog.dismiss();
						 bg_zsearch.setVisibility(View.GONE);
					 adapter=new LocationManagerAdapter(NearByPeopleActivity.this, user.UserId, userlist);
					 nearby.setAdapter(adapter);
					 }else{
						 bg_zsearch.setVisibility(View.VISIBLE);
						 bg_zsearch.setImageResource(R.drawable.bg_nop);
						 progressDialog.dismiss();
					 }
				}else{
					Toast.makeText(NearByPeopleActivity.this, "服务器返回数据出错", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
	}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// A network failure only hides the dialog, so the list stays empty and no
				// placeholder is shown.
				progressDialog.dismiss();
			}
        });
		
    }
    
    
    private void stopLocation(){
        // 停止定位
        if(mlocationClient!=null){
        mlocationClient.stopLocation();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call, positioning would keep calling back into a finished activity every
        // two seconds.
        stopLocation();
    }
}
