/*
 * Receives the parsed result of a post or comment request.
 */
package unnamed;

import com.brirara.koudaifudao.bean.FriendCircleAddEntity;

/**
 * MyAsync 应答：发表/评论结果
 */
public interface FriendCircleAddListener {

	void onFriendCircleAdded(FriendCircleAddEntity entity);
}
