/*
 * Checks whether the current user already likes the item at position. It then posts message 15 to
 * the adapter's handler, with the clicked view as obj, position as arg1, and a Bundle carrying
 * friendCircleId and the cancel flag.
 */
package unnamed;

import com.brirara.koudaifudao.bean.PraiseData;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import chat.adapter.TestAdapter;
import chat.entity.InfoList;

/**
 * 旧版朋友圈：点一条动态的“赞/评论”按钮，请界面在按钮旁弹出操作条
 */
public class PraiseClickListener implements View.OnClickListener {
	TestAdapter adapter;
	int position;

	public PraiseClickListener(TestAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		InfoList info = adapter.getInfoList().get(position);
		// Stays false when there is no likes list or no current user, so the bar offers a plain
		// like.
		boolean cancel = false;
		if (info.getLikes() != null && adapter.currentUser != null) {
			for (PraiseData like : info.getLikes()) {
				if (like.getUserId() == adapter.currentUser.Userid) {
					cancel = true;
				}
			}
		}
		Message msg = TestAdapter.getHandler(adapter).obtainMessage(15, v);
		msg.arg1 = position;
		Bundle data = new Bundle();
		data.putInt("friendCircleId", info.getFriendCircleId());
		data.putBoolean("cancel", cancel);
		msg.setData(data);
		msg.sendToTarget();
	}
}
