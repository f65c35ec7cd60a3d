/*
 * Receives a MyAsync reply either as a parsed list or as raw JSON text.
 */
package unnamed;

import java.util.List;

/**
 * MyAsync 应答：消息列表
 */
public interface MessageListener {

	void onMessageList(List list);

	void onMessageJson(String json);
}
