/*
 * Callback that receives the user entity found by a lookup-by-number request.
 */
package unnamed;

import chat.entity.SearchEntity;

/**
 * MyAsync 应答：按号查找用户
 */
public interface SearchListener {

	void onUserFound(SearchEntity user);
}
