/*
 * Shows the Find tab's red-dot icon on TutorShipActivity when the unread moments list has any
 * entries, and hides it when the list is empty. The raw JSON callback is ignored.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.TutorShipActivity;

import java.util.List;

/**
 * 底部“发现”选项卡：有朋友圈未读消息时显示红点
 */
public class MessageCountCallback2 implements MessageListener {
	TutorShipActivity activity;

	public MessageCountCallback2(TutorShipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessageList(List list) {
		activity.findIcon.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onMessageJson(String json) {
	}
}
