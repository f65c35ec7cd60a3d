/*
 * On an editor action, rebuilds the shared result list from the local friend table. Friends whose
 * nickname or remark contains the trimmed key, minus those already selected, become result
 * entities, and then the adapter is refreshed.
 */
package unnamed;

import User.UserInfo;

import android.view.KeyEvent;
import android.widget.TextView;

import chat.activity.SearchActivity;
import chat.entity.SelectChatUserInfoEntity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.List;

/**
 * 搜索：按昵称或备注在本地好友里查找，已选中的人不再列出
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
	SearchActivity activity;

	public SearchEditorActionListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String key = SearchActivity.getSearchEdit(activity).getText().toString().trim();
		List<SelectChatUserInfoEntity> results = SearchActivity.getChatUserList();
		results.clear();
		// An empty key leaves the list cleared, so no rows are shown.
		if (key.length() > 0) {
			List<UserInfo> selected = SearchActivity.getUserList(activity);
			try {
				for (UserInfo friend : MyAppLication.friendDao.queryForAll()) {
					// Matching is a case-sensitive substring test; for example, the key "li"
					// matches the nickname "Ali" but not "LI".
					boolean match = (friend.NickName != null && friend.NickName.contains(key))
							|| (friend.monicker != null && friend.monicker.contains(key));
					if (!match || isSelected(selected, friend.Userid)) {
						continue;
					}
					SelectChatUserInfoEntity entity = new SelectChatUserInfoEntity();
					entity.setUserID(friend.Userid);
					entity.setUserName(friend.NickName);
					entity.setUserImage(friend.Avatar);
					entity.setUserTag(friend.UserRole);
					results.add(entity);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		SearchActivity.getAdapter(activity).notifyDataSetChanged();
		// Returns true, marking the action as handled for every action id.
		return true;
	}

	/**
	 * A linear scan by user id; a null selection list excludes nobody.
	 */
	private boolean isSelected(List<UserInfo> selected, int userId) {
		if (selected != null) {
			for (UserInfo user : selected) {
				if (user.Userid == userId) {
					return true;
				}
			}
		}
		return false;
	}
}
