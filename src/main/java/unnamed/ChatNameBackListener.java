/*
 * Back button of the rename screen: finishes the activity with no result set and no request sent,
 * so a typed name is dropped.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.ChatNameActivity;

/**
 * 修改群名：返回
 */
public class ChatNameBackListener implements View.OnClickListener {
	ChatNameActivity activity;

	public ChatNameBackListener(ChatNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
