/*
 * Applies the server's answer to a new comment or reply on the post detail page. On success it
 * appends a locally built comment, clears the reply target and the input, and hides the input bar.
 * It reads the same selectedPosition that ItemHandler and ItemClickListener set and that
 * ItemSendListener sent with.
 */
package unnamed;

import com.brirara.koudaifudao.bean.Comment;

import android.view.View;
import android.widget.Toast;

import chat.activity.TextImagesItemActivity;

import com.brirara.koudaifudao.bean.FriendCircleAddEntity;

import java.util.ArrayList;

/**
 * 动态详情：评论/回复的应答，成功后把这条评论加到列表末尾并收起输入框
 */
public class ItemReplyListener implements FriendCircleAddListener {
	TextImagesItemActivity activity;
	String content;
	int pId;

	public ItemReplyListener(TextImagesItemActivity activity, String content, int pId) {
		this.activity = activity;
		this.content = content;
		this.pId = pId;
	}

	@Override
	public void onFriendCircleAdded(FriendCircleAddEntity entity) {
		if (entity == null || entity.getStatus() != 1) {
			Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<Comment> comments = activity.homePageInfo.getComments();
		// A post without comments may have a null list, so one is created and stored before
		// anything is added.
		if (comments == null) {
			comments = new ArrayList<Comment>();
			activity.homePageInfo.setComments(comments);
		}
		Comment comment = new Comment();
		comment.FriendCircleId = activity.homePageInfo.getFriendCircleId();
		comment.UserId = activity.userInfo.Userid;
		comment.UserName = activity.userInfo.getNickName();
		comment.Comment = content;
		comment.Pid = pId;
		// A non-negative position means this was a reply, so the replied-to author is copied from
		// that comment.
		if (activity.selectedPosition >= 0) {
			Comment at = comments.get(activity.selectedPosition);
			comment.AtUserId = at.UserId;
			comment.AtUserName = at.UserName;
		}
		comments.add(comment);
		// Resetting it means the next send comments on the post, unless the user picks a new
		// comment to reply to.
		activity.selectedPosition = -1;
		TextImagesItemActivity.getInputField(activity).setText("");
		TextImagesItemActivity.getBottomLayout(activity).setVisibility(View.GONE);
		activity.adapter.notifyDataSetChanged();
	}
}
