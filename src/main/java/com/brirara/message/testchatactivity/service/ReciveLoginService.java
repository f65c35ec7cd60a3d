/*
 * Registers as a broadcast receiver whose onReceive ignores every intent it is given.
 */
package com.brirara.message.testchatactivity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Description :  接收账号重新登录的service
 */
public class ReciveLoginService extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
