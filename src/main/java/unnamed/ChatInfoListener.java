/*
 * Callback pair delivering parsed group info and signalling the request's end.
 */
package unnamed;

import User.ChatInfo;

/**
 * MyAsync 应答：群信息
 */
public interface ChatInfoListener {

	void onChatInfo(ChatInfo chatInfo);

	void onChatInfoFinished();
}
