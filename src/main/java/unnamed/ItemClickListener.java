/*
 * Handles the two buttons of the post detail popup: like or unlike the post, or start a comment on
 * it.
 */
package unnamed;

import android.view.View;

import chat.activity.TextImagesItemActivity;

import com.brirara.koudaifudao.R;

/**
 * 动态详情的弹出条：赞/取消赞，或评论动态
 */
public class ItemClickListener implements View.OnClickListener {
	TextImagesItemActivity activity;

	public ItemClickListener(TextImagesItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TextImagesItemActivity.getPopup(activity).dismiss();
		if (v.getId() == R.id.zan_layouts) {
			// ItemHandler set itemId and itemText when it opened the popup, so itemText holds
			// either the like-add path or the like-remove path.
			TextImagesItemActivity.invokeSubmitComment(activity, activity.itemId, 0, activity.itemText);
		} else if (v.getId() == R.id.comm_layout) {
			// A value of -1 marks a comment on the post itself rather than a reply to a listed
			// comment.
			activity.selectedPosition = -1;
			TextImagesItemActivity.getBottomLayout(activity).setVisibility(View.VISIBLE);
			TextImagesItemActivity.getInputField(activity).setHint("评论");
			TextImagesItemActivity.getInputField(activity).requestFocus();
		}
	}
}
