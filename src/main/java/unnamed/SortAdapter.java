package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brirara.koudaifudao.AddPhoneFriendActivity;
import com.brirara.koudaifudao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母分组的通讯录；已注册的可加好友，没注册的可邀请
 */
public class SortAdapter extends BaseAdapter {
	AddPhoneFriendActivity activity;
	List<PhoneContact> contacts = new ArrayList<PhoneContact>();

	public SortAdapter() {
	}

	// 好友列表（CommunicationFragment）：按首字母分组显示名字
	android.content.Context context;
	List<User.UserInfo> friends;

	public SortAdapter(android.content.Context context, List<User.UserInfo> friends) {
		this.context = context;
		this.friends = friends;
	}

	public void updateList(List<User.UserInfo> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	View friendView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = android.view.LayoutInflater.from(context).inflate(R.layout.phone_list_item, parent, false);
		}
		User.UserInfo friend = friends.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		boolean first = position == getPositionForSection(friend.getSortLetters().charAt(0));
		catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		catalog.setText(friend.getSortLetters());
		((TextView) convertView.findViewById(R.id.phone_name)).setText(friend.name);
		convertView.findViewById(R.id.phone_btn).setVisibility(View.GONE);
		return convertView;
	}

	public void setData(AddPhoneFriendActivity activity, List<PhoneContact> contacts) {
		this.activity = activity;
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	static PhoneHelper helper(AddPhoneFriendActivity activity) {
		if (AddPhoneFriendActivity.getHelper(activity) == null) {
			AddPhoneFriendActivity.setHelper(activity, new PhoneHelper(activity));
		}
		return AddPhoneFriendActivity.getHelper(activity);
	}

	public int getPositionForSection(int section) {
		if (friends != null) {
			for (int i = 0; i < friends.size(); i++) {
				if (friends.get(i).getSortLetters().charAt(0) == section) {
					return i;
				}
			}
			return -1;
		}
		for (int i = 0; i < contacts.size(); i++) {
			if (contacts.get(i).sortLetters.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		if (friends != null) {
			return friends.size();
		}
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		if (friends != null) {
			return friends.get(position);
		}
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (friends != null) {
			return friendView(position, convertView, parent);
		}
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.phone_list_item, parent, false);
		}
		final PhoneContact contact = contacts.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		boolean first = position == getPositionForSection(contact.sortLetters.charAt(0));
		catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		catalog.setText(contact.sortLetters);
		((TextView) convertView.findViewById(R.id.phone_name)).setText(contact.name);
		Button button = (Button) convertView.findViewById(R.id.phone_btn);
		if (contact.user == null) {
			button.setText("邀请");
			button.setEnabled(true);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					helper(activity).invite(contact.number);
				}
			});
		} else if (contact.user.IsFriend == 1) {
			button.setText("已添加");
			button.setEnabled(false);
		} else {
			button.setText("添加");
			button.setEnabled(true);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FriendApplyCallback.apply(activity, activity.user.Userid, contact.user.Userid);
				}
			});
		}
		return convertView;
	}
}
