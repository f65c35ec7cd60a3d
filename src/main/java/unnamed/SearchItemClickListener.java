/*
 * Takes the clicked search row and records it on the activity. It then finishes with result code
 * 9, carrying search set to "activity" and search_id set to the user id.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import chat.activity.SearchActivity;
import chat.entity.SelectChatUserInfoEntity;

/**
 * 搜索结果：选中一人，带 search_id 返回上个界面
 */
public class SearchItemClickListener implements AdapterView.OnItemClickListener {
	SearchActivity activity;

	public SearchItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the static result list directly, so that list must match the adapter's
		// rows.
		SelectChatUserInfoEntity selected = (SelectChatUserInfoEntity) SearchActivity
				.getChatUserList().get(position);
		SearchActivity.setSelectedUser(activity, selected);
		Intent intent = new Intent();
		intent.putExtra("search", "activity");
		intent.putExtra("search_id", selected.getUserID());
		activity.setResult(9, intent);
		activity.finish();
	}
}
