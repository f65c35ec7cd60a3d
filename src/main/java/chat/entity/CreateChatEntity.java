/*
 * Reply to creating a chat, holding a status code and the new chat's id; the class has only
 * getters.
 */
package chat.entity;

import java.io.Serializable;

/**
 * chat/create 的应答
 */
public class CreateChatEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	int status;
	int ChatId;

	public int getStatus() {
		return status;
	}

	public int getChatId() {
		return ChatId;
	}
}
