/*
 * When a room is created, stores its id in the activity's static chatId and queries the room info.
 * A null entity or an id of 0 shows a failure toast instead.
 */
package unnamed;

import android.widget.Toast;

import chat.activity.SelectHostActivity;
import chat.entity.CreateChatEntity;

/**
 * 选择主持人：辅导建好后取辅导资料
 */
public class SelectHostCreateCallback implements CreateChatListener {
	SelectHostActivity activity;

	public SelectHostCreateCallback(SelectHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChatCreated(CreateChatEntity entity) {
		if (entity == null || entity.getChatId() == 0) {
			Toast.makeText(activity, "辅导房间创建失败", Toast.LENGTH_SHORT).show();
			return;
		}
		SelectHostActivity.chatId = entity.getChatId();
		activity.queryChatInfo("");
	}
}
