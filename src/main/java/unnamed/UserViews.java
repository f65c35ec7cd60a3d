/*
 * Shared helpers for the older lists: showRole sets a badge for roles 2 and 4 and hides it for any
 * other role, and openDetails starts the user details screen with the user in the "user" extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import User.UserInfo;

import com.brirara.koudaifudao.R;

/**
 * 旧版列表共用：身份角标、打开用户资料
 */
public class UserViews {

	public static void showRole(ImageView roleImg, int userRole) {
		switch (userRole) {
		case 2:
			// The badge goes in the background, not the image source, so any src already set on
			// the ImageView is drawn over it.
			roleImg.setBackgroundResource(R.drawable.icon_gold);
			roleImg.setVisibility(View.VISIBLE);
			break;
		case 4:
			roleImg.setBackgroundResource(R.drawable.icon_greent);
			roleImg.setVisibility(View.VISIBLE);
			break;
		default:
			roleImg.setVisibility(View.GONE);
		}
	}

	public static void openDetails(Activity activity, UserInfo user) {
		// 资料页依赖旧版会话页，未编入时按类名启动
		Intent intent = new Intent().setClassName(activity, "com.brirara.koudaifudao.UserDetailsActivity");
		intent.putExtra("user", user);
		activity.startActivity(intent);
	}
}
