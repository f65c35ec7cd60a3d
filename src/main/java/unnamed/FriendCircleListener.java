/*
 * Receives a parsed friend-circle page together with the raw JSON it came from.
 */
package unnamed;

import chat.entity.MyEntity;

/**
 * MyAsync 应答：朋友圈列表
 */
public interface FriendCircleListener {

	void onFriendCircleLoaded(MyEntity entity, String json);
}
