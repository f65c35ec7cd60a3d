package chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirara.koudaifudao.MessageActivity;

public class ChatActivity$MsgReceiver1 extends BroadcastReceiver{
    final ChatActivity activity;

    public ChatActivity$MsgReceiver1(ChatActivity chatActivity) {
        activity = chatActivity;
    }


    public void onReceive(Context context, Intent intent) {

        int intValue = intent.getIntExtra("intent", -1);
        String chatactivityid = intent.getStringExtra("chatid");
        Log.d("recevicechaid", "chatActivityid=" + chatactivityid);
        Intent inte = null;
        switch(intValue){
            case 3:{
                if (activity.type.equals("coach")) {
                  inte = new Intent(activity,
                            MessageActivity.class);
                    inte.putExtra("chatID",Integer.valueOf(chatactivityid));
                    activity.startActivity(inte);
                    activity.finish();

                }else if(activity.type.equals("tutoring")){
                   inte = new Intent(activity,
                            MessageActivity.class);
                    inte.putExtra("chatID",Integer.valueOf(chatactivityid));
                    activity.startActivity(inte);
                    activity.finish();
                }else {
                 inte = new Intent(activity,
                            MessageActivity.class);
                    inte.putExtra("chatID",Integer.valueOf(chatactivityid));
                    activity.startActivity(inte);
                    activity.finish();
                }
            }
        }

    }

}
