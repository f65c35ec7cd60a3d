/*
 * Sends the trimmed text in the input field as a comment on the post, or as a reply when a comment
 * is selected. The answer comes back through ItemReplyListener.
 */
package unnamed;

import com.brirara.koudaifudao.bean.Comment;

import android.view.View;
import android.widget.Toast;

import chat.activity.TextImagesItemActivity;

/**
 * 动态详情：发送评论，或回复选中的那条评论
 */
public class ItemSendListener implements View.OnClickListener {
	TextImagesItemActivity activity;

	public ItemSendListener(TextImagesItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String content = TextImagesItemActivity.getInputField(activity).getText().toString().trim();
		// Text made only of whitespace trims to empty and is rejected here.
		if (content.length() == 0) {
			Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both values stay 0 for a plain comment. A reply takes the selected comment's CommentId
		// as its parent and that comment's author as its target.
		int pId = 0;
		int atUserId = 0;
		if (activity.selectedPosition >= 0) {
			Comment comment = activity.homePageInfo.getComments().get(activity.selectedPosition);
			pId = comment.CommentId;
			atUserId = comment.UserId;
		}
		TextImagesItemActivity.invokeReply(activity, activity.homePageInfo.getFriendCircleId(), content,
				pId, atUserId, activity.selectedPosition, TextImagesItemActivity.getCommentPath(activity));
	}
}
