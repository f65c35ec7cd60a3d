/*
 * Handler for the chat creation screen that shows a message's obj as a short toast and ignores
 * messages without one; it binds to the looper of the thread that builds it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import chat.activity.ChatActivity;

/**
 * 发起聊天：把后台线程的提示（obj 为文字）显示出来
 */
public class ChatHandler extends Handler {
	ChatActivity activity;

	public ChatHandler(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
		}
	}
}
