package com.brirara.koudaifudao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserDetailsActivity$MsgReceiver extends BroadcastReceiver {
    final UserDetailsActivity activity;

    public UserDetailsActivity$MsgReceiver(UserDetailsActivity userDetailsActivity) {
    	super();
        this.activity = userDetailsActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	
        int outside = intent.getIntExtra("intent", -1);
        String chatid = intent.getStringExtra("chatid");
        String getOp_type=intent.getStringExtra("getOp_type");
        if(getOp_type!=null&&getOp_type.equals(String.valueOf(1))){
        	switch (outside) {
        	case 3:
        		Intent secondIntent = new Intent(activity, MessageActivity.class);
        			secondIntent.putExtra("chatID", Integer.valueOf(chatid));
        			activity.startActivity(secondIntent);
        			activity.finish();
        		break;
        	}
        }
    }
}
