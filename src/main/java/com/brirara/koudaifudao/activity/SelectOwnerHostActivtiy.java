/*
 * Lets the user who starts a group session pick which member runs it, then creates the chat room
 * in two server calls. The list holds the current user followed by the friends passed in, and the
 * tapped position picks the manager. /chat/create returns a chatId, and /chat/info then returns
 * the full room. The room is adjusted, saved locally with a first message, passed to
 * XmppContentInfo.submitXmpp and opened in ChatMessageActivity. The loading indicator's visibility
 * also marks a request in flight.
 */
package com.brirara.koudaifudao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.SelectOwnerHostAdapter;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.MemberInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.bean.XmppContentInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.AVLoadingIndicatorView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 多人发起辅导：从自己和选中的朋友里指定辅导老师（房主），创建辅导后进入聊天
 */
public class SelectOwnerHostActivtiy extends BaseActivity {
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView titlebar_img_back;
	@BindView(id = R.id.owner_host_ok, click = true)
	TextView owner_host_ok;
	@BindView(id = R.id.owner_host_list)
	ListView mList;
	@BindView(id = R.id.progressBar2)
	AVLoadingIndicatorView progressBar2;

	/**
	 * Friends from the "list" extra, kept apart from hosts because the names and ids given to
	 * submitXmpp are built from them alone.
	 */
	List<FriendInfo> friends;
	/**
	 * Index 0 is the current user, followed by the friends in their passed order, so a list
	 * position maps directly to an index here.
	 */
	List<FriendInfo> hosts;
	SelectOwnerHostAdapter adapter;
	UserInfo user;
	KJDB db;
	/**
	 * Stays -1 until a row is tapped; the confirm button will not proceed while it is negative.
	 */
	int select = -1;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_select_owner_host);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		super.initData();
		db = SingletonDB.getInstance().db;
		user = db.findAll(UserInfo.class).get(0);
		// The "list" extra is required; without it, addAll below fails on null.
		friends = (List<FriendInfo>) getIntent().getSerializableExtra("list");
		hosts = new ArrayList<FriendInfo>();
		FriendInfo me = new FriendInfo();
		me.UserId = user.UserId;
		me.NickName = user.NickName;
		me.Avatar = user.Avatar;
		me.UserRole = user.UserRole;
		hosts.add(me);
		hosts.addAll(friends);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		adapter = new SelectOwnerHostAdapter(this, hosts);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select = position;
				// Only records and highlights the choice; nothing is sent until the confirm button
				// is pressed.
				adapter.setFlags(position);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.owner_host_ok:
			if (select < 0) {
				ViewInject.toast("请选择辅导老师");
			} else if (progressBar2.getVisibility() != View.VISIBLE) {
				createChat(hosts.get(select).UserId);
			}
			break;
		}
	}

	void createChat(int manageUserId) {
		progressBar2.setVisibility(View.VISIBLE);
		// Joins every host id, including the user's own; for example, ids 7, 12 and 30 become
		// "7,12,30".
		StringBuilder ids = new StringBuilder();
		for (FriendInfo f : hosts) {
			ids.append(ids.length() > 0 ? "," : "").append(f.UserId);
		}
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("memberUserIds", ids.toString());
		params.put("manageUserId", manageUserId);
		new KJHttp().post(Config.HttpUrl + "/chat/create", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				progressBar2.setVisibility(View.GONE);
				ViewInject.toast("辅导房间创建失败");
			}

			@Override
			public void onSuccess(String t) {
				HashMap<String, String> map = new Gson().fromJson(t, new TypeToken<HashMap<String, String>>() {
				}.getType());
				if (map == null || StringUtils.isEmpty(map.get("chatId"))) {
					// Reuses the failure path so that a reply without a chatId also hides the
					// indicator and shows the same toast.
					onFailure(0, t);
					return;
				}
				GetChatinfo(Integer.parseInt(map.get("chatId")));
			}
		});
	}

	void GetChatinfo(final int chatid) {
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("chatId", chatid);
		new KJHttp().post(Config.HttpUrl + "/chat/info", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				progressBar2.setVisibility(View.GONE);
				ViewInject.toast("辅导房间创建失败");
			}

			@Override
			public void onSuccess(String t) {
				Gson gson = new Gson();
				CoachChatInfo tmp = gson.fromJson(t, CoachChatInfo.class);
				// A room with no name of its own gets a display alias computed from its members
				// and the user.
				if (StringUtils.isEmpty(tmp.ChatName)) {
					tmp.ChatNameAlias = CoachChatInfo.getToName(tmp.Members, user);
				}
				// In a two-person room, the icon becomes the avatar of whichever member is not the
				// current user.
				if (tmp.MemberCount == 2) {
					for (MemberInfo m : tmp.Members) {
						if (m.UserInfo.UserId != user.UserId) {
							tmp.ChatIcon = m.UserInfo.Avatar;
						}
					}
				}
				tmp.memlist = CoachChatInfo.Memlist2Json(gson, tmp.Members);
				tmp.Weight = 1000;
				tmp.date = System.currentTimeMillis() + "";
				String msg = "你邀请了" + CoachChatInfo.getToName(tmp.Members, user) + "加入了辅导";
				tmp.LastContent = msg;
				// The invitation text becomes both the saved room's last content and the body of
				// the first local message.
				db.save(tmp);
				MessageInfo.InsertMessage(tmp.ChatId, msg, user.UserId);
				// The names and ids passed here come from friends, which excludes the current
				// user. The raw /chat/info reply t is passed unchanged, and the last argument is
				// computed from the room's members and chat id.
				XmppContentInfo.submitXmpp(1, CoachChatInfo.getToNames(friends, user), CoachChatInfo.getTo(friends, user),
						user.UserId + "", user.NickName, t, (System.currentTimeMillis() / 1000) + "", 1,
						CoachChatInfo.getTo(tmp.Members, chatid, user));
				progressBar2.setVisibility(View.GONE);
				Intent it = new Intent(SelectOwnerHostActivtiy.this, ChatMessageActivity.class);
				it.putExtra("ChatId", tmp.ChatId);
				it.putExtra("ChatName", tmp.ChatName);
				Bundle bundle = new Bundle();
				bundle.putSerializable("CoachChatInfo", tmp);
				it.putExtras(bundle);
				// CLEAR_TOP closes any activities above an existing ChatMessageActivity in the
				// task, and finish() removes this picker so Back does not return to it.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				finish();
			}
		});
	}
}
