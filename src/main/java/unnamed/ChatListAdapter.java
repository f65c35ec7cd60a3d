/*
 * Backs a multi-select chat list: rows are ChatInfo entries and selection is a list of row
 * positions, reset whenever setData replaces the data. getView names unnamed chats from the other
 * members' nicknames, shows ChatImg for MemberCount -1 and ChatIcon otherwise, and shows the
 * select flag on selected positions.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import User.ChatInfo;
import User.UserInfo;

import com.brirara.koudaifudao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群聊：可多选的会话列表（MemberCount 为 -1 的是公众号条目）
 */
public class ChatListAdapter extends BaseAdapter {
	Activity activity;
	List<ChatInfo> chats;
	UserInfo currentUser;
	/**
	 * Holds positions, not chats, so it is valid only for the current list; setData clears it.
	 */
	public List<Integer> selected = new ArrayList<Integer>();

	public ChatListAdapter(Activity activity, List<ChatInfo> chats, UserInfo currentUser) {
		this.activity = activity;
		this.chats = chats;
		this.currentUser = currentUser;
	}

	public void setData(List<ChatInfo> chats) {
		this.chats = chats;
		selected.clear();
		notifyDataSetChanged();
	}

	public void toggle(int position) {
		// remove(Object) removes by value, hence the boxing; remove(int) would drop the entry at
		// that index instead.
		if (!selected.remove(Integer.valueOf(position))) {
			selected.add(position);
		}
		notifyDataSetChanged();
	}

	public void selectAll() {
		// Works as a select-all toggle: if every row is already selected it clears, otherwise it
		// fills 0 to count minus 1, so 3 rows give 0, 1, 2.
		boolean all = selected.size() == getCount();
		selected.clear();
		if (!all) {
			for (int i = 0; i < getCount(); i++) {
				selected.add(i);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return chats == null ? 0 : chats.size();
	}

	@Override
	public Object getItem(int position) {
		return chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.select_friendinchat_list_item, parent, false);
			// Hidden once at inflate time; recycled views keep it hidden.
			convertView.findViewById(R.id.catalog).setVisibility(View.GONE);
		}
		ChatInfo chat = chats.get(position);
		String name = chat.ChatName;
		if ((name == null || name.equals("")) && chat.Members != null) {
			name = "";
			for (ChatInfo.Member m : chat.Members) {
				// Skips the current user, or nobody when there is none; members A, B and the
				// current user give "A,B".
				if (currentUser == null || m.UserInfo.Userid != currentUser.Userid) {
					name += (name.equals("") ? "" : ",") + m.UserInfo.NickName;
				}
			}
		}
		((TextView) convertView.findViewById(R.id.title)).setText(name);
		ImageLoader.getInstance().displayImage(chat.MemberCount == -1 ? chat.ChatImg : chat.ChatIcon,
				(ImageView) convertView.findViewById(R.id.titleimg));
		// INVISIBLE rather than GONE keeps the flag's space, so rows don't shift when selection
		// changes.
		convertView.findViewById(R.id.select_flag).setVisibility(
				selected.contains(position) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
