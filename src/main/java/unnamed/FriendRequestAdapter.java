/*
 * Lists incoming friend requests with avatar, nickname, role icon and an accept button. Accepting
 * reads the signed-in user from the local user table and posts both ids to the agree endpoint. On
 * state 1 or 0 it marks the request as a friend, saves it to the friend table and updates it in
 * the request table before redrawing. Once IsFriend is 1 the button is disabled, so a request can
 * be accepted from the list only while it is not yet a friend.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import User.ApplyFriend;
import User.UserInfo;

import com.brirara.NetWork.MyAsync;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友申请：同意后对方存进好友表
 */
public class FriendRequestAdapter extends BaseAdapter {
	Activity activity;
	List<ApplyFriend> requests;

	public FriendRequestAdapter(Activity activity, List<ApplyFriend> requests) {
		this.activity = activity;
		this.requests = requests;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter works before any requests are loaded.
		return requests == null ? 0 : requests.size();
	}

	@Override
	public Object getItem(int position) {
		return requests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are rebound in full, listeners included, so a reused view never keeps the
		// previous request's button state or click target.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.join_list_item, parent, false);
		}
		final ApplyFriend request = requests.get(position);
		ImageLoader.getInstance().displayImage(request.Avatar, (ImageView) convertView.findViewById(R.id.image_item_headportrait));
		((TextView) convertView.findViewById(R.id.text_item_name)).setText(request.NickName);
		UserViews.showRole((ImageView) convertView.findViewById(R.id.image_item_role), request.UserRole);
		final Button agree = (Button) convertView.findViewById(R.id.btn_item_add);
		// The label and the enabled state both come from IsFriend; any value other than 1 offers
		// accept.
		agree.setText(request.IsFriend == 1 ? "已添加" : "接受");
		agree.setEnabled(request.IsFriend != 1);
		agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				agree(request);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserViews.openDetails(activity, request);
			}
		});
		return convertView;
	}

	void agree(final ApplyFriend request) {
		UserInfo me;
		try {
			// The first row of the user table is taken as the signed-in user; if the query throws,
			// no request is sent.
			me = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("userid", me.Userid);
			param.put("friendUserId", request.Userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(activity, true, Config.HttpUrl + "/friends/AgreeFriend151", param, null, "正在添加...", 15);
		async.setUserInfoListener(new UserInfoListener() {

			@Override
			public void finish(int state) {
				// Both 1 and 0 count as success; any other state only shows a toast and leaves the
				// request unchanged.
				if (state != 1 && state != 0) {
					Toast.makeText(activity, "添加失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// IsFriend is set before either save, so both stored copies and the redrawn row
				// read as added.
				request.IsFriend = 1;
				try {
					MyAppLication.friendDao.createOrUpdate(request);
					MyAppLication.applyFriendDao.update(request);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();
			}
		});
		async.startRequest();
	}
}
