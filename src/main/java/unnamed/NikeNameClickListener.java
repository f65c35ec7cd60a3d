/*
 * Opens the moments screen from the Find tab. It first hides the unread count text and the unread
 * image, so they stay hidden after the user comes back.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.FindFragment;

/**
 * 发现：朋友圈（进入后未读提示隐藏）
 */
public class NikeNameClickListener implements View.OnClickListener {
	FindFragment fragment;

	public NikeNameClickListener(FindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		FindFragment.getFindCountText(fragment).setVisibility(View.GONE);
		FindFragment.getShowUnImage(fragment).setVisibility(View.GONE);
		Intent intent = new Intent();
		// The target activity is named by a class-name string and started from the fragment's host
		// context.
		intent.setClassName(FindFragment.getHostContext(fragment), "chat.activity.FriendsCircleActivitys");
		FindFragment.getHostContext(fragment).startActivity(intent);
	}
}
