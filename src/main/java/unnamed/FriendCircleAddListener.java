package unnamed;

import chat.entity.FriendCircleAddEntity;

/**
 * MyAsync 应答：发表/评论结果
 */
public interface FriendCircleAddListener {

	void onFriendCircleAdded(FriendCircleAddEntity entity);
}
