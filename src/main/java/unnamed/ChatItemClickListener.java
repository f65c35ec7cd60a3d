package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brirara.koudaifudao.GroupChatListActivity;

/**
 * 选择群聊：点一行切换选中
 */
public class ChatItemClickListener implements AdapterView.OnItemClickListener {
	GroupChatListActivity activity;

	public ChatItemClickListener(GroupChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.adapter.toggle(position);
	}
}
