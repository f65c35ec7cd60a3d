/*
 * Stores the new group's id in the static ChatActivity.chatId, shared by every instance, then
 * loads its info; a null entity or an id of 0 only shows a toast.
 */
package unnamed;

import android.widget.Toast;

import chat.activity.ChatActivity;
import chat.entity.CreateChatEntity;

/**
 * 发起聊天：群建好后取群资料
 */
public class CreateChatCallback2 implements CreateChatListener {
	ChatActivity activity;

	public CreateChatCallback2(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChatCreated(CreateChatEntity entity) {
		if (entity == null || entity.getChatId() == 0) {
			Toast.makeText(activity, "创建聊天失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ChatActivity.chatId = entity.getChatId();
		activity.loadChatInfo("");
	}
}
