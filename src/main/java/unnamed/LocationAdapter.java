/*
 * Binds the nearby-people list. Each row shows the avatar, nickname, signature, distance and role
 * icon, plus a friend-request button for non-friends only. Rows are recycled, so every bind resets
 * all views and sets the button's listener for that row's user.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import User.UserInfo;

import com.brirara.koudaifudao.LocationManagerActivity;
import com.brirara.koudaifudao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 附近的人：头像、昵称、签名、距离，不是好友的可加好友
 */
public class LocationAdapter extends BaseAdapter {
	LocationManagerActivity activity;
	List<UserInfo> users;

	public LocationAdapter(LocationManagerActivity activity, List<UserInfo> users) {
		this.activity = activity;
		this.users = users;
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
		// The row position is also used as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.net_phone_friend_item, parent, false);
		}
		final UserInfo user = users.get(position);
		ImageLoader.getInstance().displayImage(user.Avatar, (ImageView) convertView.findViewById(R.id.titleImg));
		((TextView) convertView.findViewById(R.id.net_phone_name)).setText(user.NickName);
		((TextView) convertView.findViewById(R.id.net_phone_sign)).setText(user.Sign);
		// Values under 1000 show in 米, so 850 gives 850米. For an integer 1534, 1534/100 is 15 and
		// 15/10.0 is 1.5, giving 1.5千米, so kilometres are truncated to one decimal.
		String distance = user.Distance < 1000 ? user.Distance + "米" : (user.Distance / 100) / 10.0 + "千米";
		((TextView) convertView.findViewById(R.id.net_Distance)).setText(distance);
		UserViews.showRole((ImageView) convertView.findViewById(R.id.shenfen), user.UserRole);
		Button add = (Button) convertView.findViewById(R.id.net_phone_add);
		// Visibility is set on every bind because a recycled row may have hidden the button for an
		// earlier friend.
		add.setVisibility(user.IsFriend == 1 ? View.GONE : View.VISIBLE);
		// A new listener on each bind captures this row's user; otherwise a recycled row would act
		// for a former user.
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request goes from the signed-in user to this row's user.
				FriendApplyCallback.apply(activity, activity.userInfo.Userid, user.Userid);
			}
		});
		return convertView;
	}
}
