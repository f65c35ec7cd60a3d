/*
 * Handles the like and comment buttons in a feed item's popup: it closes the popup, then either
 * likes or unlikes the selected item, or opens the comment input.
 */
package unnamed;

import com.brirara.koudaifudao.bean.PraiseData;

import android.view.View;

import chat.activity.TestActivity;
import chat.entity.InfoList;

import com.brirara.koudaifudao.R;

/**
 * 旧版朋友圈的弹出条：赞/取消赞，或评论选中的动态
 */
public class ActivityClickListener implements View.OnClickListener {
	TestActivity activity;

	public ActivityClickListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TestActivity.getPopup(activity).dismiss();
		InfoList info = activity.infoList.get(activity.selectedIndex);
		if (v.getId() == R.id.zan_layouts) {
			// Starts on the add-like path and switches to the removal path when the current user's
			// id appears among the item's existing likes.
			String path = "/FriendCircle/Like_add";
			if (info.getLikes() != null) {
				for (PraiseData like : info.getLikes()) {
					if (like.getUserId() == activity.userInfo.Userid) {
						path = "/FriendCircle/like_destory";
					}
				}
			}
			// Passes the item's id, its list index and the chosen path to the activity's submit
			// routine.
			TestActivity.invokeSubmitComment(activity, info.getFriendCircleId(), activity.selectedIndex, path);
		} else if (v.getId() == R.id.comm_layout) {
			activity.replyIndex = -1;
			TestActivity.getBottomLayout(activity).setVisibility(View.VISIBLE);
			TestActivity.getInputField(activity).setHint("评论");
			TestActivity.getInputField(activity).requestFocus();
		}
	}
}
