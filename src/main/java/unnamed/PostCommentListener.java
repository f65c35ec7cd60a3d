/*
 * Applies the outcome of a like or unlike request to the local likes list of the feed item at
 * position, so the list redraws without refetching. Only a path ending in "Like_add" counts as
 * adding; any other path is handled as a removal. A null reply or a status other than 1 shows a
 * toast and changes nothing.
 */
package unnamed;

import com.brirara.koudaifudao.bean.PraiseData;

import android.widget.Toast;

import chat.activity.TestActivity;
import chat.entity.InfoList;

import com.brirara.koudaifudao.bean.FriendCircleAddEntity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 旧版朋友圈：赞或取消赞的应答，成功后改这条动态的赞列表
 */
public class PostCommentListener implements FriendCircleAddListener {
	TestActivity activity;
	String path;
	int position;

	public PostCommentListener(TestActivity activity, String path, int position) {
		this.activity = activity;
		this.path = path;
		this.position = position;
	}

	@Override
	public void onFriendCircleAdded(FriendCircleAddEntity entity) {
		if (entity == null || entity.getStatus() != 1) {
			Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
			return;
		}
		InfoList info = activity.infoList.get(position);
		ArrayList<PraiseData> likes = info.getLikes();
		// A missing list is created and stored on the item, so later reads see the same list.
		if (likes == null) {
			likes = new ArrayList<PraiseData>();
			info.setLikes(likes);
		}
		if (path.endsWith("Like_add")) {
			PraiseData like = new PraiseData();
			like.setUserId(activity.userInfo.Userid);
			like.setFriendCircleId(info.getFriendCircleId());
			like.setUserName(activity.userInfo.getNickName());
			likes.add(like);
		} else {
			// Removes every like by the current user, duplicates included. The Iterator is needed
			// because removing inside a for-each loop would throw ConcurrentModificationException.
			for (Iterator<PraiseData> it = likes.iterator(); it.hasNext();) {
				if (it.next().getUserId() == activity.userInfo.Userid) {
					it.remove();
				}
			}
		}
		activity.adapter.notifyDataSetChanged();
	}
}
