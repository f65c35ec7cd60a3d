/*
 * Shows the friend circle's unread message count and the avatar of the first message's sender on
 * the find page.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.FindFragment;
import com.brirara.koudaifudao.bean.MessageEntitiy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 朋友圈未读消息：显示条数与最新一条的头像
 */
public class MessageCountCallback implements MessageListener {
	FindFragment fragment;

	public MessageCountCallback(FindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMessageList(List list) {
		// The list is stored before the empty check, so the fragment always holds the latest list.
		fragment.messageEntities = list;
		// An empty list leaves the badge and the avatar as they were.
		if (list.isEmpty()) {
			return;
		}
		FindFragment.getFindCountText(fragment).setText(String.valueOf(list.size()));
		FindFragment.getFindCountText(fragment).setVisibility(View.VISIBLE);
		MessageEntitiy first = (MessageEntitiy) list.get(0);
		// The avatar is shown only when the first message has a sender.
		if (first.getFromUser() != null) {
			ImageLoader.getInstance().displayImage(first.getFromUser().Avatar, FindFragment.getShowUnImage(fragment));
			FindFragment.getShowUnImage(fragment).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onMessageJson(String json) {
	}
}
