package unnamed;

import com.brirara.koudaifudao.bean.Comment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import chat.activity.TestActivity;
import chat.pop.TitlePopup;

/**
 * 旧版朋友圈：11 收起输入框，12 回复第 arg2 条动态的第 arg1 条评论，15 在 obj 旁弹出“赞 | 评论”
 */
public class TestHandler extends Handler {
	TestActivity activity;

	public TestHandler(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			TestActivity.getBottomLayout(activity).setVisibility(View.GONE);
			activity.inputMethodManager.hideSoftInputFromWindow(
					TestActivity.getInputField(activity).getWindowToken(), 0);
			break;
		case 12:
			activity.selectedIndex = msg.arg2;
			activity.replyIndex = msg.arg1;
			Comment comment = activity.infoList.get(msg.arg2).getComments().get(msg.arg1);
			showInput("回复" + comment.UserName);
			break;
		case 15:
			activity.selectedIndex = msg.arg1;
			boolean cancel = msg.getData().getBoolean("cancel");
			float density = activity.getResources().getDisplayMetrics().density;
			TitlePopup popup = new TitlePopup(activity, (int) (165 * density), (int) (40 * density),
					cancel ? "取消" : "赞", TestActivity.getClickListener(activity));
			TestActivity.setPopup(activity, popup);
			popup.show((View) msg.obj);
			break;
		}
	}

	void showInput(String hint) {
		TestActivity.getBottomLayout(activity).setVisibility(View.VISIBLE);
		TestActivity.getInputField(activity).setHint(hint);
		TestActivity.getInputField(activity).requestFocus();
		activity.inputMethodManager.showSoftInput(TestActivity.getInputField(activity), 0);
	}
}
