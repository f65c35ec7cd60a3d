/*
 * Lists nearby users. The screen loads the signed-in user from the local userDao, then asks the
 * location library for a network fix with GPS turned off. Each valid fix sends the user id and
 * coordinates to the server, and NearbyUsersCallback handles the reply. List taps, the filter
 * button and the back button are handled by separate listener classes that are given this
 * activity. The static accessors let those classes read or replace the private adapter, and
 * onDestroy stops the location updates and clears the three user lists.
 */
package com.brirara.koudaifudao;

import User.UserInfo;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.brirara.NetWork.MyAsync;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NearbyUsersCallback;
import unnamed.NearbyItemClickListener;
import unnamed.FilterClickListener;
import unnamed.LocationBackClickListener;
import unnamed.LocationAdapter;

public class LocationManagerActivity extends BaseActivity implements AMapLocationListener  {
	private double latitude = 0;//纬度
	private double longitude = 0;//经度
	/**用户信息对象*/
	public UserInfo userInfo =null;
	/**所有信息集合*/
	public  List<UserInfo> allUsers =null;
	/**老师集合*/
	public   List<UserInfo> teachers =null;
	/**学生集合*/
	public  List<UserInfo> students =null;
	/**定义listview*/
	public ListView listView;
	/**返回按钮*/
	ImageButton backButton;
	public ImageView searchImage;
	/**筛选按钮*/
	TextView filterText;
	/**筛选选项*/
	public final String[] filterOptions = new String[] {"全部","老师","学生"};
	private LocationManagerProxy locationProxy;
	/**当前界面的适配器*/
	private LocationAdapter adapter;
	public static LocationAdapter getAdapter(LocationManagerActivity activity){
		return activity.adapter;
	}
	public static void setAdapter(LocationManagerActivity activity, LocationAdapter adapter){
		activity.adapter = adapter;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location_friend);
		initViews();
	}
	
	/** 初始化界面*/
	private void initViews() {
		try {
			// queryForFirst takes the first stored user as the signed-in user; its Userid goes
			// into every location request.
			userInfo= MyAppLication.userDao.queryBuilder().queryForFirst();
			allUsers = new ArrayList<UserInfo>();
			teachers= new ArrayList<UserInfo>();
			students= new ArrayList<UserInfo>();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		locationProxy = LocationManagerProxy.getInstance(this);
		// Location comes from the "lbs" provider, and the next call turns GPS off.
		locationProxy.requestLocationData( "lbs", -1, 15, this);
		searchImage=(ImageView) findViewById(R.id.bg_zsearch);
		locationProxy.setGpsEnable( false);
		listView=(ListView) findViewById(R.id.nearby);
		listView.setOnItemClickListener( new NearbyItemClickListener(this));
		filterText=(TextView) findViewById(R.id.shaixuan);
		filterText.setOnClickListener(new FilterClickListener(this));
		backButton=(ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new LocationBackClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		// Location updates are stopped before the lists are cleared, so no late fix arrives after
		// teardown.
		releaseLocation();
		allUsers.clear();
		teachers.clear();
		students.clear();
		super.onDestroy();
	}
	
	/**
	 * removeUpdates comes before destory, and nulling the field makes a second call do nothing.
	 */
	private void releaseLocation() {
		if (locationProxy != null) {
			locationProxy.removeUpdates( this);
			locationProxy.destory();
		}
		locationProxy = null;
	}
	
	
	/**
	 * These four Location callbacks are required by the listener interface and do nothing; only
	 * the AMapLocation overload below does any work.
	 */
	@Override
	public void onLocationChanged(Location location)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A missing fix, or one with a non-zero error code, sends no request.
		if ((location == null) || (location.getAMapException().getErrorCode() != 0)) {
			return;
		}
			 latitude = location.getLatitude();
			 longitude = location.getLongitude();
            Log.e("latitude", latitude + "");
            Log.e("longitude", longitude + "");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", userInfo.Userid);
			// MapX holds longitude and MapY holds latitude.
			jsonObject.put("MapX", longitude);
			jsonObject.put("MapY", latitude);
			jsonObject.put("thirdFlag", 100);
		}
        catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		MyAsync aa = new MyAsync(LocationManagerActivity.this, true,
				"http://api.app.example/friends/GetRelateUserList", jsonObject, null, "获取附近好友列表", 10);
		aa.setUserInfoListener(new NearbyUsersCallback(this));
		aa.startRequest();
	}
	
}
