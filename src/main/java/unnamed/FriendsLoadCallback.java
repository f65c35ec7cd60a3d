/*
 * Handles an arriving friend-circle page: it parses the raw JSON again for the page count, appends
 * the page's entries to the activity's list and redraws.
 */
package unnamed;

import chat.activity.FriendsCircleActivitys;
import chat.entity.MyEntity;

import com.google.gson.Gson;

/**
 * 朋友圈：一页动态到达，追加到列表末尾
 */
public class FriendsLoadCallback implements FriendCircleListener {
	FriendsCircleActivitys activity;

	public FriendsLoadCallback(FriendsCircleActivitys activity) {
		this.activity = activity;
	}

	@Override
	public void onFriendCircleLoaded(MyEntity entity, String json) {
		activity.data = new Gson().fromJson(json, FriendsCircleData.class);
		// page_count is the limit FriendsScrollListener checks before asking for another page.
		activity.page_count = activity.data.maxpage;
		if (entity.getList() != null) {
			// page_size holds the size of the last page received, not the total count.
			activity.page_size = entity.getList().size();
			activity.list.addAll(entity.getList());
		}
		activity.adapter.notifyDataSetChanged();
	}
}
