/*
 * After a two-person chat is created, loads its info by id; a null entity or a chat id of 0 counts
 * as failure and only shows a toast.
 */
package unnamed;

import android.widget.Toast;

import chat.entity.CreateChatEntity;

import com.brirara.koudaifudao.UserDetailsActivity;

/**
 * 邀请辅导：建好两人会话后取会话资料
 */
public class CreateChatCallback implements CreateChatListener {
	UserDetailsActivity activity;

	public CreateChatCallback(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChatCreated(CreateChatEntity entity) {
		if (entity == null || entity.getChatId() == 0) {
			Toast.makeText(activity, "创建会话失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.loadChatInfo(entity.getChatId());
	}
}
