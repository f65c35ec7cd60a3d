/*
 * Logs the action of every broadcast it receives. For phone-state changes only, it reads the
 * current call state from TelephonyManager and logs it together with the incoming-number extra
 * from the intent.
 */
package com.brirara.koudaifudao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 用户广播处理
 * @role 用户广播处理
 * @ClassName: BroadcastReceiverMgr
 *
 */
public class BroadcastReceiverMgr extends BroadcastReceiver {
	private final String TAG="BroadcastReceiverMgr";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		Log.i(TAG, "[Broadcast]"+action);
		
		// Only phone-state broadcasts go on to call-state handling; every other action stops after
		// the log line.
		if(action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){//电话处理
			Log.i(TAG, "[Broadcast]PHONE_STATE");
			doReceivePhone(context, intent);
		}
		
	}
	
	public void doReceivePhone(Context context, Intent intent) {  
		String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);  
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		// The state is read from TelephonyManager when the broadcast is handled, not from the
		// intent. Any state outside the three cases below is silently ignored.
		int state = telephony.getCallState();  
		switch (state) {  
		case TelephonyManager.CALL_STATE_RINGING:  
			Log.i(TAG, "[Broadcast]等待接电话="+phoneNumber);  
			break;  
		case TelephonyManager.CALL_STATE_IDLE:  
			Log.i(TAG, "[Broadcast]电话挂断="+phoneNumber);  
			break;  
		case TelephonyManager.CALL_STATE_OFFHOOK:  
			Log.i(TAG, "[Broadcast]通话中="+phoneNumber);  
			break;  
		}  
	} 
}
