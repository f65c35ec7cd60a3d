/*
 * Adds nothing to FriendCircleTitlePopup; its one constructor passes the size, like text and click
 * listener straight through.
 */
package chat.pop;

import android.content.Context;
import android.view.View;

import com.brirara.koudaifudao.pop.FriendCircleTitlePopup;

/**
 * 旧版朋友圈的“赞 | 评论”弹出条
 */
public class TitlePopup extends FriendCircleTitlePopup {

	public TitlePopup(Context context, int width, int height, String zanText,
			View.OnClickListener itemsOnClick) {
		super(context, width, height, zanText, itemsOnClick);
	}
}
