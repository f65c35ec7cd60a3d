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
 * 推荐的老师：点一下选中或取消（Checked）
 */
public class TeacherGridAdapter extends BaseAdapter {
	Activity activity;
	List<UserInfo> users;

	public TeacherGridAdapter(Activity activity, List<UserInfo> users) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.recommend_list_item, parent, false);
		}
		final UserInfo user = users.get(position);
		ImageLoader.getInstance().displayImage(user.Avatar, (ImageView) convertView.findViewById(R.id.img1));
		((TextView) convertView.findViewById(R.id.name)).setText(user.NickName);
		((TextView) convertView.findViewById(R.id.subject)).setText(subtitle(user));
		UserViews.showRole((ImageView) convertView.findViewById(R.id.image_role), user.UserRole);
		final ImageView check = (ImageView) convertView.findViewById(R.id.selsect);
		check.setVisibility(user.Checked == 1 ? View.VISIBLE : View.INVISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				user.Checked = user.Checked == 1 ? 0 : 1;
				check.setVisibility(user.Checked == 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		return convertView;
	}

	String subtitle(UserInfo user) {
		return user.Subject == null ? "" : user.Subject;
	}
}
