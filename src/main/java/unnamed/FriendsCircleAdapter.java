/*
 * Binds each friend-circle entry to a row with nickname, text and time, and loads the poster's
 * avatar. The avatar carries its InfoList as a tag and uses one click listener shared by all rows,
 * so the tag is the only per-row data that listener gets through the view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chat.activity.FriendsCircleActivitys;
import chat.entity.InfoList;

import com.brirara.koudaifudao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 朋友圈列表：每行一条动态（发布人、内容、时间），点头像看发布人
 */
public class FriendsCircleAdapter extends BaseAdapter {
	FriendsCircleActivitys activity;
	List<InfoList> list;

	public FriendsCircleAdapter(FriendsCircleActivitys activity, List<InfoList> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are reused when possible; every field below is set on each bind so nothing from an
		// older entry shows through.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.test_item_s, null);
		}
		InfoList info = list.get(position);
		((TextView) convertView.findViewById(R.id.test_name)).setText(info.getNickName());
		((TextView) convertView.findViewById(R.id.test_context_des)).setText(info.getComment());
		((TextView) convertView.findViewById(R.id.test_share_time)).setText(info.getAddTime());
		ImageView avatar = (ImageView) convertView.findViewById(R.id.test_title);
		// With no avatar URL, any pending load for this recycled view is cancelled and the image
		// cleared, so an earlier row's download cannot land in it.
		if (info.getAvatar() != null && info.getAvatar().length() > 0) {
			ImageLoader.getInstance().displayImage(info.getAvatar(), avatar);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(avatar);
			avatar.setImageDrawable(null);
		}
		// The tag is reset on every bind, so it matches the entry this row now shows.
		avatar.setTag(info);
		avatar.setOnClickListener(FriendsCircleActivitys.getClickListener(activity));
		return convertView;
	}
}
