package chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirara.koudaifudao.MessageActivity;

public class SelectHostActivity$MsgReceiver1 extends BroadcastReceiver {
	final SelectHostActivity host;

	public SelectHostActivity$MsgReceiver1(SelectHostActivity selecthostactivity) {
		super();
		host = selecthostactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only flag 3 acts; a missing extra reads as -1 and is ignored. chatid must parse as an
		// integer. Every type opens MessageActivity (the coach chat screen of this version), and the host
		// then closes.
		int i = intent.getIntExtra("intent", -1);
		String chatid = intent.getStringExtra("chatid");
		Log.d("recevicechaid", "SelectHostActivityid=" + chatid + "flag" + i);
		switch (i) {
		case 3:
			if (host.type.equals("coach")) {
				Log.d("recevicechaid", "创建辅导房间coach");
				Intent intent1 = new Intent(host,
						MessageActivity.class);
				intent1.putExtra("chatID", Integer.valueOf(chatid));
				host.startActivity(intent1);
				host.finish();
			} else if (host.type.equals("tutoring")) {
				Log.d("recevicechaid", "创建辅导房间tutoring");
				Intent intent1 = new Intent(host,
						MessageActivity.class);
				intent1.putExtra("chatID", Integer.valueOf(chatid));
				host.startActivity(intent1);
				host.finish();
			} else {
				Intent intent1 = new Intent(host,
						MessageActivity.class);
				intent1.putExtra("chatID", Integer.valueOf(chatid));
				host.startActivity(intent1);
				host.finish();
			}
			break;
		default:
			break;
		}
	}
}
