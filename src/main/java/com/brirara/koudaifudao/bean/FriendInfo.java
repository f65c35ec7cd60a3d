/*
 * A contact record stored in the local KJDB friend table, with static helpers that call the friend
 * endpoints through KJHttp. The three ApplyFriend overloads all end in the same POST and differ
 * only in how the caller gets the result: not at all, as a raw HttpCallBack, or as a status number
 * parsed by ReadStatus. getFriendInfo downloads a profile and marks it as a friend. It then
 * derives a sort letter from the display name, saves or updates the row by UserId, and sends a
 * broadcast.
 */
package com.brirara.koudaifudao.bean;

import android.content.Context;
import android.content.Intent;

import com.brirara.clrle.Config;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.database.annotate.Id;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 联系人（本地好友表，/Account/Info 直接解析为本类）
 */
public class FriendInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * indexId is the table key; queries look rows up by UserId instead.
	 */
	@Id
	public int indexId;
	public int UserId;
	public String NickName;
	public String Avatar;
	public String BackgroundImg;
	public String CoursewareImg;
	public String QRCodeImg;
	public String Sex;
	public String Sign;
	public int UserRole;
	public String Grade;
	public String Subject;
	public String Province;
	public String City;
	public String District;
	public int VerifyStatus;
	// 服务器上的备注名
	public String Mark;
	// 本地备注名
	public String Alias;
	// 1 好友；0 待验证
	public int IsFriend;
	public int Checked;
	/**
	 * A single index letter, A to Z or #, set in getFriendInfo.
	 */
	public String sortLetters;

	public int getUserId() {
		return UserId;
	}

	public String getNickName() {
		return NickName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	/**
	 * 拼音首字母，非字母归入#
	 */
	public static String GetSort(String letter) {
		// Only one uppercase ASCII letter passes: "Z" stays "Z", while "z", "3" or null become
		// "#".
		if (letter != null && letter.matches("[A-Z]")) {
			return letter;
		}
		return "#";
	}

	public static void ApplyFriend(int userId, int friendUserId) {
		// The empty callback throws the response away.
		ApplyFriend(userId, friendUserId, new HttpCallBack() {
		});
	}

	/**
	 * 申请加好友，status：-1 失败，0 已是好友，1 添加成功，2 等待验证
	 */
	public static void ApplyFriend(int userId, int friendUserId, HttpCallBack callback) {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userid", userId);
		params.put("friendUserId", friendUserId);
		kjh.post(Config.HttpUrl + "/friends/ApplyFriend151", params, callback);
	}

	public static void ApplyFriend(int userId, int friendUserId, final ApplyFriendRetface callback) {
		ApplyFriend(userId, friendUserId, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Turns the response into its status number. A failure reports -1 through the same
				// onSuccess method, so callers handle a single path.
				callback.onSuccess(ReadStatus(t));
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				callback.onSuccess(-1);
			}
		});
	}

	/**
	 * 向多个用户申请加好友，ids 以逗号分隔
	 */
	public static void ApplyFriends(int userId, String ids) {
		// For example, " 4, ,9" sends requests for 4 and 9 and skips the blank piece. A
		// non-numeric piece throws NumberFormatException, and the ids after it are not sent.
		for (String id : ids.split(",")) {
			if (!StringUtils.isEmpty(id.trim())) {
				ApplyFriend(userId, Integer.parseInt(id.trim()));
			}
		}
	}

	/**
	 * 通过好友验证
	 */
	public static void ApplyAgree(int userId, String friendUserId, final ApplyAgreeface callback) {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userid", userId);
		params.put("friendUserId", friendUserId);
		// Only success reaches the callback; on failure it is never called.
		kjh.post(Config.HttpUrl + "/friends/AgreeFriend151", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				callback.onSuccess(t);
			}
		});
	}

	/**
	 * 取好友资料存入本地好友表，并通知联系人列表刷新
	 */
	public static void getFriendInfo(int friendUserId, final KJDB db, final Context context) {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("lookUserId", friendUserId);
		kjh.post(Config.HttpUrl + "/Account/Info", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				FriendInfo friend = new Gson().fromJson(t, FriendInfo.class);
				// Set to 1 for every profile fetched here.
				friend.IsFriend = 1;
				// A server-side mark overwrites the local alias. The alias, or the nickname when
				// the alias is empty, decides the sort order.
				if (!StringUtils.isEmpty(friend.Mark)) {
					friend.Alias = friend.Mark;
				}
				String pinyin = CharacterParser.getInstance().getSelling(
						StringUtils.isEmpty(friend.Alias) ? friend.NickName : friend.Alias);
				// Falls back to "#" when no pinyin comes out, so substring(0, 1) never runs on an
				// empty string.
				if (StringUtils.isEmpty(pinyin)) {
					pinyin = "#";
				}
				// For example, pinyin "li" gives "L", and a leading digit gives "#".
				friend.sortLetters = GetSort(pinyin.substring(0, 1).toUpperCase());
				List<FriendInfo> list = db.findAllByWhere(FriendInfo.class, "UserId=" + friend.UserId);
				// Updates the existing row for this UserId if there is one, otherwise inserts a
				// new row.
				if (list.size() > 0) {
					db.update(friend, "UserId=" + friend.UserId);
				} else {
					db.save(friend);
				}
				// The broadcast is sent after the save, so receivers read the updated table.
				Intent intent = new Intent("com.brirara.classcirle.service.XmppReceiverMessage");
				intent.putExtra("type", 1);
				intent.putExtra("ctype", 802);
				context.sendBroadcast(intent);
			}
		});
	}

	static int ReadStatus(String t) {
		try {
			HashMap<?, ?> map = new Gson().fromJson(t, HashMap.class);
			// A missing status, a null body or malformed JSON all raise a RuntimeException and
			// return -1. Gson reads JSON numbers into a HashMap as Double, which is why the value
			// is cast to Number.
			return ((Number) map.get("status")).intValue();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	public interface ApplyFriendRetface {
		void onSuccess(int status);
	}

	public interface ApplyAgreeface {
		void onSuccess(String ret);
	}
}
