/*
 * Callback that receives a parsed list of chats as a raw List, so callers cast each element
 * themselves.
 */
package unnamed;

import java.util.List;

/**
 * MyAsync 应答：群列表
 */
public interface ChatListListener {

	void onChatListParsed(List list);
}
