/*
 * Handles the delete reply: a null entity or a status other than 1 shows a failure toast.
 * Otherwise the row at pendingPosition, set by ConfirmDeleteListener, is removed and the list is
 * redrawn.
 */
package unnamed;

import android.widget.Toast;

import chat.adapter.TestAdapter;

import com.brirara.koudaifudao.bean.FriendCircleAddEntity;

/**
 * 旧版朋友圈：删除的应答，成功后从列表去掉这条动态
 */
public class DeleteResponseCallback implements FriendCircleAddListener {
	TestAdapter adapter;

	public DeleteResponseCallback(TestAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onFriendCircleAdded(FriendCircleAddEntity entity) {
		if (entity == null || entity.getStatus() != 1) {
			Toast.makeText(TestAdapter.getContext(adapter), "删除失败", Toast.LENGTH_SHORT).show();
			return;
		}
		adapter.getInfoList().remove(adapter.pendingPosition);
		adapter.notifyDataSetChanged();
	}
}
