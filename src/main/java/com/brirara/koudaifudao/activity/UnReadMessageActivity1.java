/*
 * Lists the user's unread friend-circle messages from /FriendCircle/Messages. The adapter is built
 * over the shared messages list, and each reply replaces that list's contents in place and
 * notifies the adapter. A successful load also writes "0" to the stored unread count. The click
 * handler given to the adapter opens the user's own friend-circle home page.
 */
package com.brirara.koudaifudao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.UnReadMessageAdapter;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.MessageEntitiy;
import com.brirara.koudaifudao.view.MyList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 朋友圈未读消息（赞和评论），读过即清零
 */
public class UnReadMessageActivity1 extends BaseActivity {
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(id = R.id.unread_list)
	MyList unread_list;
	@BindView(id = R.id.unread_empty)
	TextView unread_empty;

	int userID;
	CoachChatInfo chatInfo;
	List<MessageEntitiy> messages = new ArrayList<MessageEntitiy>();

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.unread_message);
		// Extras are read here, before initWidget uses them; a missing "userID" falls back to 0.
		userID = getIntent().getIntExtra("userID", 0);
		chatInfo = (CoachChatInfo) getIntent().getSerializableExtra("chatInfo");
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_text_title.setText("消息");
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		unread_list.setAdapter(new UnReadMessageAdapter(this, messages, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnReadMessageActivity1.this,
						FriendCircleHomePageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currentUserId", userID);
				// Both ids name the same user, so the home page opens on the viewer's own circle.
				bundle.putInt("otherUserId", userID);
				bundle.putSerializable("chatInfo", chatInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}));
		requestMessages();
	}

	void requestMessages() {
		HttpParams params = new HttpParams();
		params.put("userid", userID);
		KJHttp kjh = new KJHttp();
		// The cache is cleared first so the list reflects the server's current state rather than a
		// stored response.
		kjh.cleanCache();
		kjh.post(Config.HttpUrl + "/FriendCircle/Messages", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				List<MessageEntitiy> list = new Gson().fromJson(t,
						new TypeToken<List<MessageEntitiy>>() {
						}.getType());
				// Cleared in place rather than replaced, so the adapter keeps pointing at this
				// list.
				messages.clear();
				if (list != null) {
					messages.addAll(list);
				}
				((UnReadMessageAdapter) unread_list.getAdapter()).notifyDataSetChanged();
				// A null parse result also shows the empty view.
				unread_empty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
				// Zeroed only after a successful load; on failure the stored count is left as it
				// is.
				PreferenceHelper.write(UnReadMessageActivity1.this, "unreadmsg", "umsg", "0");
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络出现异常");
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.titlebar_img_back) {
			finish();
		}
	}
}
