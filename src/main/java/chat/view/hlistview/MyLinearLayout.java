/*
 * One avatar cell in a horizontal strip of picked users: a fixed square ImageView that starts with
 * the default head. When a user id is given, it becomes the view id so the cell can be found with
 * findViewById. showAvatar first sets a placeholder chosen by role and then, for a non-empty URL,
 * loads the remote image over it.
 */
package chat.view.hlistview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirara.koudaifudao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 已选中的人横排里的一格头像；id 为用户 id，不带 id 的一格是末尾的空位
 */
public class MyLinearLayout extends LinearLayout {
	private ImageView avatarView;

	public MyLinearLayout(Context context) {
		super(context);
		avatarView = new ImageView(context);
		// Converts 48 dp to pixels, e.g. 144 px at density 3.0.
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		// The margins are raw pixels, not dp.
		params.setMargins(4, 4, 4, 4);
		addView(avatarView, params);
		avatarView.setImageResource(R.drawable.default_head);
	}

	public MyLinearLayout(Context context, int userId) {
		this(context);
		setId(userId);
	}

	public void setIsVisible(String visible) {
		// Any value other than "visible" hides the image but keeps its space, since an INVISIBLE
		// view still takes part in layout.
		avatarView.setVisibility("visible".equals(visible) ? View.VISIBLE : View.INVISIBLE);
	}

	// 1学生；2、4老师
	public void showAvatar(String avatar, int userRole) {
		avatarView.setImageResource(userRole == 1 ? R.drawable.st_head_max : R.drawable.head_max);
		if (avatar != null && !avatar.equals("")) {
			ImageLoader.getInstance().displayImage(avatar, avatarView);
		}
	}

	public void bindUser(String avatar, int userRole) {
		showAvatar(avatar, userRole);
	}
}
