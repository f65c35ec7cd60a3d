/*
 * Applies a like or unlike response to the post on the detail page. The path given at construction
 * tells which one it is, and the local like list is edited so the adapter can redraw without a
 * reload.
 */
package unnamed;

import com.brirara.koudaifudao.bean.Like;

import android.widget.Toast;

import chat.activity.TextImagesItemActivity;

import com.brirara.koudaifudao.bean.FriendCircleAddEntity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 动态详情：赞或取消赞的应答，成功后改本地的赞列表
 */
public class ItemCommentListener implements FriendCircleAddListener {
	TextImagesItemActivity activity;
	String path;

	public ItemCommentListener(TextImagesItemActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onFriendCircleAdded(FriendCircleAddEntity entity) {
		if (entity == null || entity.getStatus() != 1) {
			Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<Like> likes = activity.homePageInfo.getLikes();
		// A post with no likes may have a null list, so one is created and stored back before it
		// is changed.
		if (likes == null) {
			likes = new ArrayList<Like>();
			activity.homePageInfo.setLikes(likes);
		}
		// The match is case-sensitive and depends on ItemHandler's "Like_add" path; any other path
		// counts as an unlike.
		if (path.endsWith("Like_add")) {
			Like like = new Like();
			like.UserId = activity.userInfo.Userid;
			like.setFriendCircleId(activity.homePageInfo.getFriendCircleId());
			like.setNickName(activity.userInfo.getNickName());
			likes.add(like);
		} else {
			// Every like whose UserId matches the current user is removed, not only the first one.
			for (Iterator<Like> it = likes.iterator(); it.hasNext();) {
				if (it.next().UserId == activity.userInfo.Userid) {
					it.remove();
				}
			}
		}
		activity.adapter.notifyDataSetChanged();
	}
}
