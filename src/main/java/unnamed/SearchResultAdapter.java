/*
 * List adapter over a caller-supplied user list. Each row shows the nickname, the avatar loaded
 * through the image loader and a role icon, and clicking a row opens that user's details.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import User.UserInfo;

import com.brirara.koudaifudao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索到的用户；点一行看资料
 */
public class SearchResultAdapter extends BaseAdapter {
	Activity activity;
	List<UserInfo> users;
	UserInfo me;

	public SearchResultAdapter(Activity activity, List<UserInfo> users, UserInfo me) {
		this.activity = activity;
		this.users = users;
		this.me = me;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are. Every field and the click listener are set again
		// below, so stale content from an earlier user does not remain.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.search_friend_item, parent, false);
		}
		final UserInfo user = users.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(user.NickName);
		ImageLoader.getInstance().displayImage(user.Avatar, (ImageView) convertView.findViewById(R.id.titleimg));
		UserViews.showRole((ImageView) convertView.findViewById(R.id.image_item_role), user.UserRole);
		// A new listener is attached on each bind and captures the final user for this position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserViews.openDetails(activity, user);
			}
		});
		return convertView;
	}
}
