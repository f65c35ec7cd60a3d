/*
 * Invites QQ contacts through the shared invite helper, passing the QQ platform name and the
 * message shown when QQ is not installed.
 */
package unnamed;

import android.view.View;

import cn.sharesdk.tencent.qq.QQ;

import com.brirara.koudaifudao.AddFriendActivity;

/**
 * 添加好友：邀请 QQ 好友
 */
public class AddFriendQqListener implements View.OnClickListener {
	AddFriendActivity activity;

	public AddFriendQqListener(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddFriendHandler.invite(activity, QQ.NAME, "您未安装QQ客户端");
	}
}
