/*
 * Lists the join requests for one group and lets the owner approve them. getView shows each
 * applicant and marks the request as seen in the join table, and its button calls agree, which
 * posts the invitation to /chat/Invitation. Only a reply state of 1 deletes the request from the
 * table and the list, then notifyApplicant sends the applicant an XML message with the group data
 * so their client can set up the chat.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import User.ChatInfo;
import User.JoinMember;

import com.brirara.NetWork.MyAsync;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入群申请：群主同意后邀请进群，并通知申请人
 */
public class ValidateAdapter extends BaseAdapter {
	Activity activity;
	List<JoinMember> joinMembers;
	/**
	 * userId and nickName are the approving user, used as the sender; chatId is the group id as
	 * text and must parse as an int when the group isn't in the local table.
	 */
	int userId;
	String chatId;
	String nickName;

	public ValidateAdapter(Activity activity, List<JoinMember> joinMembers, int userId, String chatId, String nickName) {
		this.activity = activity;
		this.joinMembers = joinMembers;
		this.userId = userId;
		this.chatId = chatId;
		this.nickName = nickName;
	}

	@Override
	public int getCount() {
		return joinMembers == null ? 0 : joinMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return joinMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.join_list_item, parent, false);
		}
		final JoinMember member = joinMembers.get(position);
		// A request with unread 0 is set to 1 and saved the first time its row is bound; later
		// binds skip the write.
		if (member.unread == 0) {
			member.unread = 1;
			try {
				MyAppLication.joinMemberDao.update(member);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		ImageLoader.getInstance().displayImage(member.Avatar, (ImageView) convertView.findViewById(R.id.image_item_headportrait));
		((TextView) convertView.findViewById(R.id.text_item_name)).setText(member.NickName);
		Button agree = (Button) convertView.findViewById(R.id.btn_item_add);
		agree.setText("同意");
		// A new listener is set on every bind, so a recycled row always approves the member it
		// currently shows.
		agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				agree(member);
			}
		});
		return convertView;
	}

	void agree(final JoinMember member) {
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userId);
			param.put("chatId", chatId);
			// The member id is sent as a string; a JSONException here is only logged and the
			// request is still sent with whatever was already put.
			param.put("memberUserIds", member.Userid + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(activity, true, Config.HttpUrl + "/chat/Invitation", param, null, "正在处理...", 15);
		async.setUserInfoListener(new UserInfoListener() {

			@Override
			public void finish(int state) {
				// Any state other than 1 counts as failure, and the request stays in the list.
				if (state != 1) {
					Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// The table row and the list entry are removed together so the screen matches
					// the database; a failed delete is only logged and the row still leaves the
					// screen.
					MyAppLication.joinMemberDao.delete(member);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				joinMembers.remove(member);
				notifyDataSetChanged();
				notifyApplicant(member);
			}
		});
		async.startRequest();
	}

	void notifyApplicant(JoinMember member) {
		ChatInfo chat = null;
		try {
			chat = MyAppLication.chatDao.queryBuilder().where().eq("ChatId", chatId).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// If the group isn't stored locally, a bare ChatInfo holding only the parsed id is used; a
		// non-numeric chatId throws NumberFormatException here.
		if (chat == null) {
			chat = new ChatInfo();
			chat.ChatId = Integer.parseInt(chatId);
		}
		// 申请人的客户端按群资料（含 Pid）建会话
		JSONObject room = new JSONObject();
		try {
			// Missing members become an empty array; if building the room fails, the empty object
			// set above is sent instead.
			room = ChatInfoCallback.room(chat, new JSONArray(chat.members != null ? chat.members : "[]"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String body = "<content ctype=\"1\">";
		// Names and the room JSON are HTML-escaped so quotes, < and & can't break the markup.
		body += "<to_user_names>" + TextUtils.htmlEncode(member.NickName == null ? "" : member.NickName) + "</to_user_names>";
		body += "<to_user_ids>" + member.Userid + "</to_user_ids>";
		body += "<from_user_id>" + userId + "</from_user_id>";
		body += "<from_user_name>" + TextUtils.htmlEncode(nickName == null ? "" : nickName) + "</from_user_name>";
		body += "<room_data>" + TextUtils.htmlEncode(room.toString()) + "</room_data>";
		// Seconds as a double, which Java prints in E notation: 12345678901 ms becomes
		// 1.2345678901E7.
		body += "<date>" + System.currentTimeMillis() / 1000.0 + "</date>";
		body += "<op_type>1</op_type></content>";
		// Sent from the approver's id to the applicant's id.
		MyAppLication.sendMessage(body, userId + "", member.Userid + "", activity);
	}
}
