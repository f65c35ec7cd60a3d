/*
 * Invites WeChat friends through the shared invite helper, passing the WeChat platform name and
 * the message shown when no WeChat client is found.
 */
package unnamed;

import android.view.View;

import cn.sharesdk.wechat.friends.Wechat;

import com.brirara.koudaifudao.AddFriendActivity;

/**
 * 添加好友：邀请微信好友
 */
public class AddFriendWeixinListener implements View.OnClickListener {
	AddFriendActivity activity;

	public AddFriendWeixinListener(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddFriendHandler.invite(activity, Wechat.NAME, "您未安装微信客户端");
	}
}
