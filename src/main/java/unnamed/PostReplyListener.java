/*
 * Applies a successful comment or reply to the feed item at position. It builds a Comment from the
 * stored text and parent id, appends it locally, then resets the shared reply state and input bar
 * on the activity. A null reply or a status other than 1 only shows a toast.
 */
package unnamed;

import com.brirara.koudaifudao.bean.Comment;

import android.view.View;
import android.widget.Toast;

import chat.activity.TestActivity;
import chat.entity.InfoList;

import com.brirara.koudaifudao.bean.FriendCircleAddEntity;

import java.util.ArrayList;

/**
 * 旧版朋友圈：评论/回复的应答，成功后把评论加到这条动态下并收起输入框
 */
public class PostReplyListener implements FriendCircleAddListener {
	TestActivity activity;
	String content;
	int pId;
	int position;

	public PostReplyListener(TestActivity activity, String content, int pId, int position) {
		this.activity = activity;
		this.content = content;
		this.pId = pId;
		this.position = position;
	}

	@Override
	public void onFriendCircleAdded(FriendCircleAddEntity entity) {
		if (entity == null || entity.getStatus() != 1) {
			Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
			return;
		}
		InfoList info = activity.infoList.get(position);
		ArrayList<Comment> comments = info.getComments();
		if (comments == null) {
			comments = new ArrayList<Comment>();
			info.setComments(comments);
		}
		Comment comment = new Comment();
		comment.FriendCircleId = info.getFriendCircleId();
		comment.UserId = activity.userInfo.Userid;
		comment.UserName = activity.userInfo.getNickName();
		comment.Comment = content;
		comment.Pid = pId;
		// replyIndex 0 or above means the user is replying to that existing comment, so its author
		// becomes the @ target. -1 means a top-level comment.
		if (activity.replyIndex >= 0) {
			Comment at = comments.get(activity.replyIndex);
			comment.AtUserId = at.UserId;
			comment.AtUserName = at.UserName;
		}
		comments.add(comment);
		// Reset before the bar is hidden, so the next comment is not taken as a reply to the same
		// entry.
		activity.replyIndex = -1;
		TestActivity.getInputField(activity).setText("");
		TestActivity.getBottomLayout(activity).setVisibility(View.GONE);
		activity.adapter.notifyDataSetChanged();
	}
}
