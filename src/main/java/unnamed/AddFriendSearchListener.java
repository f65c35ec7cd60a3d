/*
 * Starts AddSearchActivity with the trimmed search text stored under the "key" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brirara.koudaifudao.AddFriendActivity;
import com.brirara.koudaifudao.AddSearchActivity;

/**
 * 添加好友：按昵称、账号或手机号搜索
 */
public class AddFriendSearchListener implements View.OnClickListener {
	AddFriendActivity activity;

	public AddFriendSearchListener(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String key = activity.searchInput.getText().toString().trim();
		// Input made only of whitespace trims to empty, so it gets a prompt toast instead of
		// starting a search.
		if (key.length() == 0) {
			Toast.makeText(activity, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(activity, AddSearchActivity.class);
		intent.putExtra("key", key);
		activity.startActivity(intent);
	}
}
