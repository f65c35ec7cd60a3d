package com.brirara.koudaifudao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * Handles the APPLP_FRIENDS broadcast by its "flage" extra. A missing flag reads as -1 and is
 * ignored.
 */
public class MessageSystemActivity$MsgReceiver1 extends BroadcastReceiver
{
  final MessageSystemActivity activity;

  public MessageSystemActivity$MsgReceiver1(MessageSystemActivity messageSystemActivity)
  {
    activity = messageSystemActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    switch (intent.getIntExtra("flage", -1))
    {
    case 2:
    	Log.e("MsgReceiver", "MsgReceiver");
    	
	break;
    case 3:
    	Log.e("MsgReceiver", "有群内辅导消息");
    	// roomId is a decimal int string, so "chatid" must match that form, e.g. 42 as "42".
    	if (intent.getStringExtra("chatid").equals(MessageSystemActivity.getRoomId(activity))) {
    		this.activity.msgIconView.setVisibility(View.VISIBLE);
    	}
    	break;
      default:
    	  break;
    }
  }
}
