/*
 * Click handler for a shared item in the older friend circle; it reads the entry at the stored
 * position from the adapter's current list at click time, not at construction.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import chat.adapter.TestAdapter;
import chat.entity.InfoList;

import com.brirara.koudaifudao.activity.BoardPlayActivity;
import com.brirara.koudaifudao.activity.FriendQcodeChatActivity;

/**
 * 旧版朋友圈：点分享的板书打开播放页，点分享的辅导打开这个辅导
 */
public class VideoLayoutClickListener implements View.OnClickListener {
	TestAdapter adapter;
	int position;

	public VideoLayoutClickListener(TestAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		InfoList info = adapter.getInfoList().get(position);
		Context context = TestAdapter.getContext(adapter);
		// Dynamic type 3 with chat info opens that chat with Flag 1; otherwise any attached
		// courseware opens the board player with its id, the circle entry id, the comment and tag
		// 1. If neither is present the click does nothing.
		if (info.getDynamicType() == 3 && info.getChatInfo() != null) {
			Intent intent = new Intent(context, FriendQcodeChatActivity.class);
			intent.putExtra("ChatID", info.getChatInfo().ChatId);
			intent.putExtra("Flag", 1);
			context.startActivity(intent);
		} else if (info.getCoursewareInfo() != null) {
			Intent intent = new Intent(context, BoardPlayActivity.class);
			intent.putExtra("objId", info.getCoursewareInfo().CoursewareId);
			intent.putExtra("FriendCircleId", info.getFriendCircleId());
			intent.putExtra("comment", info.getComment());
			intent.putExtra("tag", 1);
			context.startActivity(intent);
		}
	}
}
