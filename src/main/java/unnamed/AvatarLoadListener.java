/*
 * Image-loading listener for profile screens that shows the default head image when loading fails;
 * success and other events keep the base class's empty behavior.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.UserDetailsActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 用户资料：头像取不到时显示默认头像
 */
public class AvatarLoadListener extends SimpleImageLoadingListener {
	UserDetailsActivity activity;

	public AvatarLoadListener(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		((ImageView) view).setImageResource(R.drawable.default_head);
	}
}
