/*
 * A group chat record stored in the local KJDB table, with static helpers to read it back and to
 * build recipient lists. Members arrive as a list but are saved as a JSON string in memlist, and
 * GetMembers and Memlist2Json convert between the two forms. The getTo helpers build
 * comma-separated user ids that leave out the current user. A negative chat id is treated as a
 * one-to-one chat with the user whose id is its absolute value.
 */
package com.brirara.koudaifudao.bean;

import com.brirara.koudaifudao.utils.SingletonDB;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.database.annotate.Id;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 辅导（群聊）信息：/chat/info 的返回，本地以 KJDB 保存，成员列表存为 memlist（JSON）
 */
public class CoachChatInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * IndexId is the table key; ChatId is found by a query instead.
	 */
	@Id
	public int IndexId;
	public int ChatId;
	public String ChatName;
	// 未命名时用成员昵称拼出的名字
	public String ChatNameAlias;
	public String ChatIcon;
	public String QrCodeImg;
	public int MemberCount;
	public String OwnerName;
	public int Pid;
	// 1 加入需验证
	public int JoinVerify;
	// 1 已被请出
	public int kicking;
	public String LastContent;
	public String date;
	public int UnMessage;
	public int ContentNum;
	public int Weight;
	/**
	 * Holds Members as JSON for storage; GetMembers reads it back.
	 */
	public String memlist;
	public List<MemberInfo> Members;

	public int getChatId() {
		return ChatId;
	}

	public List<MemberInfo> getMembers() {
		return Members;
	}

	public int getMemberCount() {
		return MemberCount;
	}

	public String getOwnerName() {
		return OwnerName;
	}

	public static CoachChatInfo GetChatInfo(int ChatId) {
		List<CoachChatInfo> list = SingletonDB.getInstance().db.findAllByWhere(CoachChatInfo.class,
				"ChatId=" + ChatId);
		// Returns the first row stored for that ChatId, or null when there is none.
		return list.size() > 0 ? list.get(0) : null;
	}

	public static List<MemberInfo> GetMembers(String memlist) {
		// Null or empty text gives a new empty list, never null.
		if (StringUtils.isEmpty(memlist)) {
			return new ArrayList<MemberInfo>();
		}
		return new Gson().fromJson(memlist, new TypeToken<ArrayList<MemberInfo>>() {
		}.getType());
	}

	public static String Memlist2Json(Gson gson, List<MemberInfo> Members) {
		return gson.toJson(Members);
	}

	// 房主（MemberRole==2）的用户id，没有时返回0
	public static int GetOwnerChatId(List<MemberInfo> Members) {
		if (Members != null) {
			for (MemberInfo m : Members) {
				if (m.MemberRole == 2) {
					// Returns the UserId of the first member whose role is 2.
					return m.UserInfo.UserId;
				}
			}
		}
		return 0;
	}

	// xmpp 接收者：除自己以外的成员id，逗号分隔；单聊（ChatId<0）为对方id
	public static String getTo(List<MemberInfo> Members, int ChatId, UserInfo user) {
		// For example, ChatId -57 returns "57" without reading Members.
		if (ChatId < 0) {
			return String.valueOf(-ChatId);
		}
		StringBuilder to = new StringBuilder();
		if (Members != null) {
			for (MemberInfo m : Members) {
				if (m.UserInfo.UserId != user.UserId) {
					// With members 3, 5 and 8 and current user 5, the result is "3,8"; a comma is
					// added only once the builder is not empty.
					to.append(to.length() > 0 ? "," : "").append(m.UserInfo.UserId);
				}
			}
		}
		return to.toString();
	}

	public static String getTo(List<FriendInfo> friends, UserInfo user) {
		StringBuilder to = new StringBuilder();
		for (FriendInfo f : friends) {
			if (f.UserId != user.UserId) {
				to.append(to.length() > 0 ? "," : "").append(f.UserId);
			}
		}
		return to.toString();
	}

	public static String getToName(List<MemberInfo> Members, UserInfo user) {
		StringBuilder names = new StringBuilder();
		// Members is iterated directly here, so it must not be null, unlike in getTo.
		for (MemberInfo m : Members) {
			if (m.UserInfo.UserId != user.UserId) {
				names.append(names.length() > 0 ? "," : "").append(m.UserInfo.getNickName());
			}
		}
		return names.toString();
	}

	public static String getToNames(List<FriendInfo> friends, UserInfo user) {
		StringBuilder names = new StringBuilder();
		for (FriendInfo f : friends) {
			if (f.UserId != user.UserId) {
				names.append(names.length() > 0 ? "," : "").append(f.getNickName());
			}
		}
		return names.toString();
	}
}
