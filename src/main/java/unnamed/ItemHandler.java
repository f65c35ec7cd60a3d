/*
 * Handles two messages on the post detail page. Message 12 sets up a reply to the comment at index
 * arg1. Message 15 builds the like/comment popup, anchors it to the view in obj, and routes its
 * buttons to ItemClickListener.
 */
package unnamed;

import com.brirara.koudaifudao.bean.Comment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import chat.activity.TextImagesItemActivity;
import chat.pop.TitlePopup;

/**
 * 动态详情：12 回复第 arg1 条评论，15 在 obj 旁弹出“赞 | 评论”
 */
public class ItemHandler extends Handler {
	TextImagesItemActivity activity;

	public ItemHandler(TextImagesItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 12:
			// arg1 must be a valid index into the post's comment list, or get() throws.
			Comment comment = activity.homePageInfo.getComments().get(msg.arg1);
			activity.selectedPosition = msg.arg1;
			TextImagesItemActivity.getBottomLayout(activity).setVisibility(View.VISIBLE);
			TextImagesItemActivity.getInputField(activity).setHint("回复" + comment.UserName);
			TextImagesItemActivity.getInputField(activity).requestFocus();
			break;
		case 15:
			boolean cancel = msg.getData().getBoolean("cancel");
			activity.itemId = msg.getData().getInt("friendCircleId");
			// ItemClickListener and ItemCommentListener read this path later to tell a like from
			// an unlike.
			activity.itemText = cancel ? "/FriendCircle/like_destory" : "/FriendCircle/Like_add";
			// The popup is 165 by 40 dp; at a density of 2.0 that is 330 by 80 pixels.
			float density = activity.getResources().getDisplayMetrics().density;
			TitlePopup popup = new TitlePopup(activity, (int) (165 * density), (int) (40 * density),
					cancel ? "取消" : "赞", TextImagesItemActivity.getClickListener(activity));
			// The popup is stored so that ItemClickListener can dismiss this same popup.
			TextImagesItemActivity.setPopup(activity, popup);
			popup.show((View) msg.obj);
			break;
		}
	}
}
