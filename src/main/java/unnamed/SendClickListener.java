/*
 * Sends the trimmed input as a comment on the post at selectedIndex, or as a reply when a comment
 * is chosen. The text is kept in replyText before invokeReply is called with the post id and the
 * comment path.
 */
package unnamed;

import com.brirara.koudaifudao.bean.Comment;

import android.view.View;
import android.widget.Toast;

import chat.activity.TestActivity;
import chat.entity.InfoList;

/**
 * 旧版朋友圈：发送对选中动态的评论，或对选中评论的回复
 */
public class SendClickListener implements View.OnClickListener {
	TestActivity activity;

	public SendClickListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String content = TestActivity.getInputField(activity).getText().toString().trim();
		// Text made only of spaces trims to length 0 and is rejected with a toast.
		if (content.length() == 0) {
			Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		InfoList info = activity.infoList.get(activity.selectedIndex);
		int pId = 0;
		int atUserId = 0;
		// A replyIndex below 0 means a plain comment, sent with pId and atUserId both 0. Otherwise
		// the chosen comment's id becomes the parent and its author becomes the one addressed.
		if (activity.replyIndex >= 0) {
			Comment comment = info.getComments().get(activity.replyIndex);
			pId = comment.CommentId;
			atUserId = comment.UserId;
		}
		activity.replyText = content;
		TestActivity.invokeReply(activity, info.getFriendCircleId(), content, pId, atUserId,
				activity.selectedIndex, TestActivity.getCommentPath(activity));
	}
}
