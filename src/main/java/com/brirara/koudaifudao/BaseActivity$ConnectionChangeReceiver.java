package com.brirara.koudaifudao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class BaseActivity$ConnectionChangeReceiver extends BroadcastReceiver
{
	final BaseActivity FieldActivity;
	public BaseActivity$ConnectionChangeReceiver(BaseActivity field)
	{
		super();

		this.FieldActivity = field;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// "connectivity", 0 and 1 are the values of CONNECTIVITY_SERVICE, TYPE_MOBILE and
		// TYPE_WIFI. The 1 in makeText is LENGTH_LONG.
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
		if ((mobileInfo == null || !mobileInfo.isConnected()) && (wifiInfo == null || !wifiInfo.isConnected()))
			Toast.makeText(context, "网络不可用，请检查网络设置", 1).show();
	}
}
