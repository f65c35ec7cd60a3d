/*
 * Backs a friend picker list. Each row shows the name (or the nickname if name is null), avatar,
 * role badge and a check mark, with a letter header over the first row of each sort-letters group.
 * Selection is a set of row positions kept here; callers change it with select or unselect and
 * then redraw, and getPositionForSection maps a letter to its first row for a side index.
 */
package unnamed;

import User.UserInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选人列表：按首字母分段，选中的行打勾
 */
public class UserListAdapter extends BaseAdapter {
	Context context;
	List<UserInfo> users;
	/**
	 * Holds positions, not users, so if the list is reordered or shrinks the marks stay on the
	 * same row numbers.
	 */
	Set<Integer> selected = new HashSet<Integer>();

	public UserListAdapter(Context context, List<UserInfo> users) {
		this.context = context;
		this.users = users;
	}

	public void select(int position) {
		selected.add(position);
	}

	public void selectItem(int position) {
		select(position);
	}

	public void unselect(int position) {
		// Set has no remove(int), so the position is boxed and removed as a value.
		selected.remove(position);
	}

	public boolean isSelected(int position) {
		return selected.contains(position);
	}

	public void clearSelection() {
		selected.clear();
	}

	/**
	 * 首字母为 section 的第一行，没有则为 -1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < users.size(); i++) {
			String letters = users.get(i).getSortLetters();
			// section is compared as a character code: section 'B' (66) matches the first row
			// whose letters start with "b" or "B".
			if (letters != null && letters.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.select_friendinchat_list_item, parent, false);
		}
		UserInfo user = users.get(position);
		String letters = user.getSortLetters();
		// A header shows on row 0, on any row without letters, and wherever the letters differ
		// from the row above; for A, A, B the headers are on rows 0 and 2.
		boolean first = position == 0 || letters == null || !letters.equals(users.get(position - 1).getSortLetters());
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		catalog.setText(letters);
		((TextView) convertView.findViewById(R.id.title)).setText(user.name != null ? user.name : user.NickName);
		ImageLoader.getInstance().displayImage(user.Avatar, (ImageView) convertView.findViewById(R.id.titleimg));
		((ImageView) convertView.findViewById(R.id.select_flag)).setImageResource(
				selected.contains(position) ? R.drawable.st_icon_uncho : R.drawable.icon_uncho);
		ImageView role = (ImageView) convertView.findViewById(R.id.role_type);
		// Views are recycled, so visibility is reset on every bind; roles other than 2 and 4 hide
		// the badge and leave its old image in place.
		role.setVisibility(user.UserRole == 2 || user.UserRole == 4 ? View.VISIBLE : View.GONE);
		if (user.UserRole == 2) {
			role.setImageResource(R.drawable.icon_gold);
		} else if (user.UserRole == 4) {
			role.setImageResource(R.drawable.icon_greent);
		}
		return convertView;
	}
}
