/*
 * Builds the tutoring tab as a plain ListView of the chats in the local chat table; each row shows
 * the chat name over its last message. onCreateView sets up the adapter and the click handler,
 * then loadChats refills the shared chats list and refreshList makes the adapter redraw. A click
 * clears the row's update flag in the database and opens the message screen for that chat id.
 */
package unnamed;

import User.ChatInfo;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 辅导选项卡：本地群/辅导会话列表（新消息在前），点开进入聊天
 */
public class TutorFragment extends Fragment {
	private ListView listView;
	/**
	 * The adapter is built over this same list object, so loadChats must clear and refill it in
	 * place and never assign a new list.
	 */
	private final List<ChatInfo> chats = new ArrayList<ChatInfo>();
	private ArrayAdapter<ChatInfo> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		adapter = new ArrayAdapter<ChatInfo>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, chats) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Only UpdataCount exactly 1 adds the leading dot; any other value shows the bare
				// name, and a null LastContent shows as empty.
				ChatInfo chat = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(
						(chat.UpdataCount == 1 ? "● " : "") + chat.ChatName);
				((TextView) view.findViewById(android.R.id.text2)).setText(
						chat.LastContent == null ? "" : chat.LastContent);
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChatInfo chat = chats.get(position);
				// The flag is cleared and saved before leaving, so the dot is gone when the list
				// is reloaded; a failed save is only logged and the screen still opens.
				chat.UpdataCount = 0;
				try {
					MyAppLication.chatDao.update(chat);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				// The target activity is named by string, so renaming that class is not caught at
				// compile time.
				intent.setClassName(getActivity(), "com.brirara.koudaifudao.MessageActivity");
				intent.putExtra("chatID", chat.ChatId);
				startActivity(intent);
			}
		});
		// A failed load is logged and the list stays as loadChats left it, which may be empty
		// after its clear.
		try {
			loadChats();
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshList();
		return listView;
	}

	public void loadChats() throws SQLException, JSONException {
		chats.clear();
		chats.addAll(MyAppLication.chatDao.queryBuilder().orderBy("orderBy", false).query());
	}

	public void refreshList() {
		// adapter is null until onCreateView has run, so an earlier call does nothing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
