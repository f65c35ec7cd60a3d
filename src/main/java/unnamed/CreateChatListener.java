/*
 * Callback that receives the parsed result of a chat-creation request.
 */
package unnamed;

import chat.entity.CreateChatEntity;

/**
 * MyAsync 应答：建群结果
 */
public interface CreateChatListener {

	void onChatCreated(CreateChatEntity entity);
}
