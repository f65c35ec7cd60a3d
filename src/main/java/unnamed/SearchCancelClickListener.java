/*
 * Clears the search box and the static result list, then notifies the adapter so the list is
 * redrawn empty.
 */
package unnamed;

import android.view.View;

import chat.activity.SearchActivity;

/**
 * 搜索：清空输入和结果
 */
public class SearchCancelClickListener implements View.OnClickListener {
	SearchActivity activity;

	public SearchCancelClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SearchActivity.getSearchEdit(activity).setText("");
		SearchActivity.getChatUserList().clear();
		SearchActivity.getAdapter(activity).notifyDataSetChanged();
	}
}
