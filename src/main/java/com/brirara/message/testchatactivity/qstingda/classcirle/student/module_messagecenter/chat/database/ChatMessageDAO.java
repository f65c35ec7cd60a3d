/*
 * Stores chat messages in a SQLite table reached through a content provider, and keeps each room's
 * summary record (ChatInfo) in step as messages arrive. onSaveMessage uses its integer type to
 * pick one of three mappers that turn an HMessage into ContentValues, then inserts the row at
 * XmppValuePairs.URI_CHAT_LOGS. For types 1 and 2 it then looks up the matching ChatInfo, updates
 * its preview text, sort key and unread flag, and sends an "APPLP_FRIENDS" broadcast. Reads work
 * the other way: queries return cursors over the KEYS projection, and toHMessage rebuilds HMessage
 * objects one column at a time. The static fields user and currentUser are shared by all calls and
 * are reloaded on every save.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database;

import User.ChatInfo;
import User.ChatMembers;
import User.Member;
import User.UserInfo;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.PowerManager;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.DeviceHelper;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.HTalkSettings;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.XmppValuePairs;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean.HMessage;
import com.brirara.message.testchatactivity.utils.StringUtils2;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天信息数据库操作类
 */
public final class ChatMessageDAO extends DAOFactory {
	/**
	 * The table built by getCreateSQL and reported by getTableName.
	 */
	public static final String TabName = "UMESSAGE";
	public static final String TabMemberName = "MEMBERUMESSAGE";
	// --------------------
	// 表字段信息
	// ----------
	// 自增长ID
	public static final String _id = "_id";
	// 发送到
	public static final String KEY_To = "_to";
	// 发送人
	public static final String KEY_From = "_from";
	// 消息内容
	public static final String KEY_Message = "_messageBody";
	// 消息时间
	public static final String KEY_Time = "_time";
	// 消息是否读取
	public static final String KEY_STATE = "_isread";
	// 消息类型
	public static final String KEY_TYPE = "_mType";
	// 消息所属
	public static final String KEY_USERID = "_userId";
	/**
	 * KEY_ROOMID and room_id are separate columns. toValue writes the room id into both, but
	 * callers filter on different ones: query and setMessageReading use room_id, while
	 * getMessageNoReadCount uses KEY_ROOMID.
	 */
	public static final String KEY_ROOMID = "_roomId";
	/**
	 * Media URL columns that updateMessageVdeioPath overwrites in place for a single row id.
	 */
	public static final String MSG_IMAGE_URL = "_imageUrl";
	public static final String MSG_VEDIO_URL = "_vedioUrl";

	// 这里设置未读
	public static final int STATE_NO_READ = 0;
	// 这里设置已读
	public static final int STATE_READ = 1;

	/**
	 * Send-status column. It holds whatever string the caller passes to updateMessageIsSendOkState
	 * for one row.
	 */
	public static final String ISSENDOK = "isok";
	/**
	 * These column names are mutable public statics. They serve both as SQL column names and as
	 * ContentValues keys, so reassigning one changes every statement built afterwards.
	 */
	public static String to_user_names ="to_user_names";
	public static String to_user_ids ="to_user_ids";
	public static String from_user_name="from_user_name";
	public static String room_data="room_data";
	public static String op_type="op_type";
	public static String ctype="ctype";
	public static String room_id="room_id";
	public static String from_user_id="from_user_id";
	public static String from_role="from_role";
	public static String from_admin="from_admin";
	public static String from_nickname="from_nickname";
	public static String from_avatar="from_avatar";
	public static String msg_text="msg_text";
	public static String msg_src="msg_src";
	public static String msg_duration="msg_duration";
	public static String msg_width="msg_width";
	public static String msg_height="msg_height";
	public static String msg_type="msg_type";
	public static String msg_video="msg_video";
	public static String date="date";
	public static String desc ="desc";
	
	/**
	 * Column names for member rows written by toSaveMemberValue. None of them appear in the create
	 * statement built here.
	 */
	public static String ChatId ="ChatId";
	public static String Members="Members";
	public static String MemberRole="MemberRole";
	public static String UserInfo="UserInfo";
	public static String Sign="Sign";
	public static String IsFriend="IsFriend";
	public static String City="City";
	public static String District="District";
	public static String Distance="Distance";
	public static String NickName="NickName";
	public static String Avatar="Avatar";
	public static String UserId="UserId";
	public static String BackgroundImg="BackgroundImg";
	public static String Sex="Sex";
	public static String Province="Province";
	public static String UserRole = "UserRole";
	public static String QRCodeImg = "QRCodeImg";
	public static String UserQRCodeImg = "UserQRCodeImg";
	public static String NoticeFlag = "NoticeFlag";
	
	/**
	 * Member-table columns that only toSaveMemberValue uses.
	 */
	private static String MemberCount="MemberCount";
	private static String Pid="Pid";
	private static String ChatName="ChatName";
	private static String JoinVerify="JoinVerify";
	/**
	 * Shared state. onSaveMessage reloads user from userDao and takes its first entry as
	 * currentUser. getMessage then compares that user's NickName with the sender's name.
	 */
	public static List<UserInfo> user = null;
	/**
	 * The projection for every query in this class. toHMessage looks up each column by name, so a
	 * column added to the schema must also be added here, or it will be missing from the cursor.
	 */
	public static final String KEYS[] = { _id, KEY_From, KEY_To, KEY_ROOMID,
			KEY_Message, KEY_Time, KEY_STATE, KEY_TYPE, KEY_USERID, to_user_names,to_user_ids,from_user_id,from_user_name,room_data,op_type,ctype,room_id,from_role,from_admin,from_nickname,from_avatar,msg_text,msg_src,msg_duration,msg_width,msg_height,msg_type,msg_video,date,desc,
			ISSENDOK,MSG_IMAGE_URL,MSG_VEDIO_URL };
	 /**
	  * Starts as an empty UserInfo, so currentUser.NickName can still be read when the reload in
	  * onSaveMessage throws SQLException.
	  */
	 public static UserInfo currentUser = new UserInfo();
	 

	@Override
	public String getTableName() {
		return TabName;
	}

	@Override
	public String getCreateSQL() {
		// Declares _id as the autoincrement key and KEY_STATE as INTEGER; every other column is
		// TEXT, including the date and numeric media sizes. The columns follow the same order as
		// KEYS.
		StringBuilder buf = new StringBuilder("create table ");
		buf.append(getTableName()).append(" (").append(_id).append(
				" INTEGER primary key autoincrement, ").append(KEY_From).append(
				" TEXT , ").append(KEY_To).append(" TEXT ,").append(KEY_ROOMID)
				.append(" TEXT,").append(KEY_Message).append(
						" TEXT , ").append(KEY_Time).append(" TEXT ,").append(
						KEY_STATE).append(" INTEGER, ").append(KEY_TYPE)
				.append(" TEXT,").append(KEY_USERID).append(" TEXT ,")
				.append(to_user_names).append(" TEXT , ")
						.append(to_user_ids).append(" TEXT , ")
								.append(from_user_id).append(" TEXT , ")
										.append(from_user_name).append(" TEXT , ")
												.append(room_data).append(" TEXT , ")
														.append(op_type).append(" TEXT , ")
																.append(ctype).append(" TEXT , ")
																		.append(room_id).append(" TEXT , ")
																				.append(from_role).append(" TEXT , ")
																						.append(from_admin).append(" TEXT , ")
																								.append(from_nickname).append(" TEXT , ")
																										.append(from_avatar).append(" TEXT , ")
																												.append(msg_text).append(" TEXT , ")
																														.append(msg_src).append(" TEXT , ")
																																.append(msg_duration).append(" TEXT , ")
																																		.append(msg_width).append(" TEXT , ")
																																				.append(msg_height).append(" TEXT , ")
																																						.append(msg_type).append(" TEXT , ")
																																								.append(msg_video).append(" TEXT , ")
																																										.append(date).append(" TEXT , ")
																																												.append(desc).append(" TEXT ,")
																																														.append(ISSENDOK).append(" TEXT ,")
																																														.append(MSG_IMAGE_URL).append(" TEXT ,")
																																														.append(MSG_VEDIO_URL).append(" TEXT );");

		return buf.toString();
	}

	/**
	 * Returns all rows for one room and one owner, oldest first by _id. The arguments bind in the
	 * opposite order to the parameters: toUserId goes to room_id and userId to KEY_USERID. Neither
	 * is normalised, so callers must pass the stored forms.
	 */
	public final static Cursor query(Context context, String userId,
			String toUserId) {
		return context.getContentResolver().query(XmppValuePairs.URI_CHAT_LOGS,
				KEYS, room_id + "=? AND " + KEY_USERID + "=?",
				new String[] { toUserId, userId }, _id + " asc");
	}

	/**
	 * Chooses the mapping by type. Type 1 stores operation notices through toSaveOperatorValue and
	 * refreshes ChatInfo. Type 2 stores content through toValue and refreshes ChatInfo and its Pid
	 * row. Type 3 stores join/check notices. Type 4 stores content only. Any other type stores
	 * nothing.
	 */
	public final static void onSaveMessage(Context context, HMessage message,
			String userId, int isRead, int type) {

		// Each mapper then reduces fromId with StringUtils2.parseName before storing it as
		// KEY_USERID. That is the same owner key the count and delete methods build from a login
		// jid.
		String fromId = StringUtils2.parseBareAddress2(userId);
		 try {
				// Reloaded on every save so getMessage compares against the first stored UserInfo.
				// If the reload throws SQLException, the previous currentUser is kept.
				user = MyAppLication.userDao.queryForAll();
		 currentUser = user.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
			}
		ContentValues values = null;
		switch (type) {
		case 1:
			// The row is inserted before ChatInfo is looked up. A room with no ChatInfo therefore
			// still keeps its message; only the summary update and the broadcast are skipped by
			// the early return.
			context.getContentResolver().insert(XmppValuePairs.URI_CHAT_LOGS,
					toSaveOperatorValue(message, fromId, isRead));
			try {
				MyAppLication.chatDao.queryBuilder().orderBy("orderBy", true);
				// The room id arrives as a string and is parsed with Integer.valueOf to match the
				// ChatId column. A non-numeric id throws NumberFormatException, which this catch
				// block does not handle.
				ChatInfo info = MyAppLication.chatDao.queryBuilder().where().eq("ChatId", Integer.valueOf(message.getRoom_id())).queryForFirst();
				if (info==null)
				 {
					return;
				 }
					// The preview text comes from getMessage, built from the op type, the sender
					// name, the target names and the current user's nickname.
					info.setLastContent(getMessage(message.getOp_type(), message
								.getFrom_user_name(), message.getTo_user_names(),currentUser.NickName,info));
					info.setLastCoachImg("");
					// Type 1 stores the raw date string as the sort key, while type 2 rounds it to
					// a whole number first.
					info.setOrderBy(message.getDate());
					// UpdataCount is a flag set to 0 or 1, never incremented. isRead 0 clears it
					// and any other value sets it.
					if (isRead==0) {
						info.UpdataCount=0;
					}else {
						info.UpdataCount = 1;
					}
					MyAppLication.chatDao.update(info);
					
					// Sent only after chatDao.update, so a receiver that reloads ChatInfo sees the
					// new preview and flag.
					Intent intent =new Intent();
					intent.setAction("APPLP_FRIENDS");
					intent.putExtra("flage", 2);
					context.sendBroadcast(intent);
			
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			values = toValue(message, fromId, isRead);
			
			context.getContentResolver().insert(XmppValuePairs.URI_CHAT_LOGS,
					values);

			try {
				
				ChatInfo info = MyAppLication.chatDao.queryBuilder().where().eq("ChatId", Integer.valueOf(message.getRoom_id())).queryForFirst();
				if (info==null)
				 {
					return;
				 }
					// A non-zero Pid is the ChatId of another ChatInfo row. That row's UpdataCount
					// is forced to 1 whatever isRead is, so it is flagged even when this room's
					// message is already read.
					if (info.getPid()!=0) {
						ChatInfo info2 = MyAppLication.chatDao.queryBuilder().where().eq("ChatId", info.getPid()).queryForFirst();
						if (info2 != null) {
							info2.UpdataCount = 1;
							MyAppLication.chatDao.update(info2);
						}
					}
					
					
				// Picks the preview by msg_type. 201 shows the sender's nickname and the text. 202
				// shows a picture tag, 203 a voice tag, and 204 a board-writing tag, with msg_src
				// as the preview image. Any other type leaves the previous preview unchanged.
				if (message.getMsg_type().equals(String.valueOf(201))) {
					info.setLastContent(message.getFrom_nickname()+":"+message.getMsg_text());
					info.setLastCoachImg("");
				}else if (message.getMsg_type().equals(String.valueOf(202))) {
					info.setLastContent(message.getFrom_nickname()+":"+"[图片]");
					info.setLastCoachImg("");
				}else if (message.getMsg_type().equals(String.valueOf(203))) {
					info.setLastContent(message.getFrom_nickname()+":"+"[语音]");
					info.setLastCoachImg("");
				}else if (message.getMsg_type().equals(String.valueOf(204))) {
					info.setLastContent(message.getFrom_nickname()+":"+"[板书]");
					info.setLastCoachImg(message.getMsg_src());
				}
				
				
				
				
				// Parses the date as a double, rounds it, and stores it as a decimal string. For
				// example, "1234.6" becomes 1234.6, then 1235, then "1235". A non-numeric date
				// throws NumberFormatException.
				info.orderBy=Long.valueOf(Math.round(Double.valueOf(message.getDate())))+"";
	
				
				if (isRead==0) {
					info.UpdataCount=0;
				}else {
					info.UpdataCount = 1;
				}
				MyAppLication.chatDao.update(info);
				
				Intent intent =new Intent();
				intent.setAction("APPLP_FRIENDS");
				intent.putExtra("flage", 2);
				context.sendBroadcast(intent);
		
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
				
			break;
		case 3:
			// Type 3 rows hold sender, desc, date and ctype but no message body or media. No
			// ChatInfo is touched and no broadcast is sent.
			context.getContentResolver().insert(XmppValuePairs.URI_CHAT_LOGS,
					toSaveJoinAndCheckValue(message, fromId, isRead));
			
			
			break;
		case 4:
			
			// Stores the same columns as type 2 but leaves ChatInfo and the broadcast alone.
			context.getContentResolver().insert(XmppValuePairs.URI_CHAT_LOGS,
					toValue(message, fromId, isRead));

			break;

		}

	}

	/**
	 * Inserts one row per member at URI_CHAT_MEMBER. Each row repeats the chat-level fields (id,
	 * count, Pid, name, join verification, QR image) next to the member's own fields, all under
	 * the parsed userId. An empty member list inserts nothing.
	 */
	public final static void saveMemberData(Context context,
			ChatMembers message, String userId) {
		for (int i = 0; i < message.getMembers().size(); i++) {
			context.getContentResolver().insert(
					XmppValuePairs.URI_CHAT_MEMBER,
					toSaveMemberValue(message.getMembers().get(i), message
							.getChatId(), message.getMemberCount(), message
							.getPid(), message.getChatName(), message
							.getJoinVerify(), message.getQrCodeImg(), userId,
							0));
		}
	}

	/**
	 * Builds one member row. Null chat-level and profile strings are left out, so those columns
	 * keep their defaults. Profile fields are read only when getUserInfo is non-null.
	 */
	public final static ContentValues toSaveMemberValue(Member message,
			String chatId, String memberCount, String pid, String chatName,
			String joinVerify, String qrCodeImg, String jid, int isRead) {
		ContentValues values = new ContentValues();
				if (null != ChatId) {
					values.put(ChatId, chatId);
				}
				// Written unconditionally so the member row is tied to the login user's parsed
				// name.
				values.put(KEY_USERID,
						StringUtils2.parseName(jid));
				
				if (null != memberCount) {
					values.put(MemberCount, memberCount);
				}
				if (null != pid) {
					values.put(Pid, pid);
				}
				if (null != chatName) {
					values.put(ChatName, chatName);
				}
				if (null != joinVerify) {
					values.put(JoinVerify, joinVerify);
				}
				
				if (null != qrCodeImg) {
					values.put(QRCodeImg, qrCodeImg);
				}

				if (null != message.getMemberRole()) {
					values.put(MemberRole, message.getMemberRole());
				}
				if (null != message.getUserInfo()) {
				
				
				if (null != message.getUserInfo().getSign()) {
					values.put(Sign, message.getUserInfo().getSign());
				}
				// IsFriend, Distance and UserId are converted with String.valueOf and stored as
				// text. UserRole, at the later check, is passed to put without conversion.
				if (null != String.valueOf(message.getUserInfo().getIsFriend())) {
					values.put(IsFriend, String.valueOf(message.getUserInfo().getIsFriend()));
				}
				if (null != message.getUserInfo().getCity()) {
					values.put(City, message.getUserInfo().getCity());
				}
				if (null != message.getUserInfo().getDistrict()) {
					values.put(District, message.getUserInfo().getDistrict());
				}
				if (null != String.valueOf(message.getUserInfo().getDistance())) {
					values.put(Distance, String.valueOf(message.getUserInfo().getDistance()));
				}
				
				if (null != message.getUserInfo().getNickName()) {
					values.put(NickName, message.getUserInfo().getNickName());
				}
				if (null != message.getUserInfo().getAvatar()) {
					values.put(Avatar, message.getUserInfo().getAvatar());
				}
				if (null != String.valueOf(message.getUserInfo().getUserId())) {
					values.put(UserId, String.valueOf(message.getUserInfo().getUserId()));
				}
				
				if (null != message.getUserInfo().getBackgroundImg()) {
					values.put(BackgroundImg, message.getUserInfo().getBackgroundImg());
				}
				if (null != message.getUserInfo().getSex()) {
					values.put(Sex, message.getUserInfo().getSex());
				}
				if (null != message.getUserInfo().getProvince()) {
					values.put(Province, message.getUserInfo().getProvince());
				}
				if (null != String.valueOf(message.getUserInfo().getUserRole())) {
					values.put(UserRole, message.getUserInfo().getUserRole());
				}
				if (null != message.getUserInfo().getQRCodeImg()) {
					values.put(UserQRCodeImg, message.getUserInfo().getQRCodeImg());
				}
				}
				
				// The notice flag belongs to the member entry itself, not to its UserInfo, so it
				// is written even when the profile is absent.
				if (null != message.getNoticeFlag()) {
					values.put(NoticeFlag, message.getNoticeFlag());
				}

		return values;
	}

	/**
	 * Adds the read state on top of the shared mapping. All three save wrappers follow this
	 * pattern, so every inserted chat row carries KEY_STATE.
	 */
	private final static ContentValues toValue(HMessage message,
			String userId, int isRead) {
		ContentValues values = toValue(message, userId);
		values.put(KEY_STATE, isRead);

		return values;

	}

	/**
	 * Copies each non-null content field, so a missing field stays NULL in its column. The four
	 * puts at the end run unconditionally, so To, From and KEY_ROOMID are stored even when the
	 * message holds null for them.
	 */
	private final static ContentValues toValue(HMessage message,
			String userId) {
		ContentValues values = new ContentValues();
			if (null != message.getRoom_id()) {
				values.put(room_id, message.getRoom_id());
			}
			if (null != message.getFrom_role()) {
				values.put(from_role, message.getFrom_role());
			}
			if (null != message.getFrom_user_id()) {
				values.put(from_user_id, message.getFrom_user_id());
			}
			if (null != message.getFrom_admin()) {
				values.put(from_admin, message.getFrom_admin());
			}
			if (null != message.getFrom_nickname()) {
				values.put(from_nickname, message.getFrom_nickname());
			}
			if (null != message.getFrom_avatar()) {
				values.put(from_avatar, message.getFrom_avatar());
			}
			if (null != message.getMsg_text()) {
				values.put(msg_text, message.getMsg_text());
			}
			if (null != message.getMsg_src()) {
				values.put(msg_src, message.getMsg_src());
			}
			if (null != message.getMsg_duration()) {
				values.put(msg_duration, message.getMsg_duration());
			}
			if (null != message.getMsg_height()) {
				values.put(msg_height, message.getMsg_height());
			}
			if (null != message.getMsg_width()) {
				values.put(msg_width, message.getMsg_width());
			}
			if (null != message.getMsg_type()) {
				values.put(msg_type, message.getMsg_type());
			}
			if (null != message.getMsg_video()) {
				values.put(msg_video, message.getMsg_video());
			}
			if (null != message.getDate()) {
				values.put(date, message.getDate());
			}
			if (null != message.getCtype()) {
				values.put(ctype, message.getCtype());
			}
			if (null != message.getIssendok()) {
				values.put(ISSENDOK, message.getIssendok());
			}
			if (null != message.getImageurl()) {
				values.put(MSG_IMAGE_URL, message.getImageurl());
			}
			if (null != message.getVediourl()) {
				values.put(MSG_VEDIO_URL, message.getVediourl());
			}
			
			// room_id above is conditional, but KEY_ROOMID here is always set from the same
			// getter. The two columns therefore agree for rows stored by this mapper.
			values.put(KEY_USERID, StringUtils2.parseName(userId));
			values.put(KEY_ROOMID, message.getRoom_id());
			values.put(KEY_To, message.getTo());
			values.put(KEY_From, message.getFrom());

		return values;
	}

	private final static ContentValues toSaveJoinAndCheckValue(HMessage message,
			String userId, int isRead) {
		ContentValues values = toJoinAndCheckValue(message, userId);
		values.put(KEY_STATE, isRead);
		return values;
	}

	/**
	 * Maps only sender identity, room, date, desc and ctype; no text, media or send state is
	 * stored.
	 */
	private final static ContentValues toJoinAndCheckValue(HMessage message,
			String userId) {
		ContentValues values = new ContentValues();
			if (null != message.getRoom_id()) {
				values.put(room_id, message.getRoom_id());
			}
			if (null != message.getFrom_role()) {
				values.put(from_role, message.getFrom_role());
			}
			if (null != message.getFrom_user_id()) {
				values.put(from_user_id, message.getFrom_user_id());
			}
			
			if (null != message.getFrom_nickname()) {
				values.put(from_nickname, message.getFrom_nickname());
			}
			if (null != message.getFrom_avatar()) {
				values.put(from_avatar, message.getFrom_avatar());
			}
			
			if (null != message.getDate()) {
				values.put(date, message.getDate());
			}
			if (null != message.getDesc()) {
				values.put(desc, message.getDesc());
			}
			if (null != message.getCtype()) {
				values.put(ctype, message.getCtype());
			}
			values.put(KEY_USERID, StringUtils2.parseName(userId));
			String to_from = values.getAsString(KEY_From);
			String to_email = values.getAsString(KEY_To);

			// To, From and room id are written last and unconditionally, as in toValue.
			values.put(KEY_To, message.getTo());
			values.put(KEY_From, message.getFrom());
			values.put(KEY_ROOMID, message.getRoom_id());

		return values;
	}

	private final static ContentValues toSaveOperatorValue(HMessage message,
			String userId, int isRead) {
		ContentValues values = toOperatorValue(message, userId);
		values.put(KEY_STATE, isRead);
		return values;
	}

	/**
	 * Maps operation fields: the target names and ids, sender id and name, room_data, op_type and
	 * admin flag. It writes no date and no KEY_ROOMID, so rows saved with type 1 hold NULL in
	 * both.
	 */
	private final static ContentValues toOperatorValue(HMessage message,
			String userId) {
		ContentValues values = new ContentValues();
			if (null != message.getCtype()) {
				values.put(ctype, message.getCtype());
			}
			if (null != message.getTo_user_names()) {
				values.put(to_user_names, message.getTo_user_names());
			}
			if (null != message.getTo_user_ids()) {
				values.put(to_user_ids, message.getTo_user_ids());
			}
			if (null != message.getFrom_user_id()) {
				values.put(from_user_id, message.getFrom_user_id());
			}
			if (null != message.getFrom_user_name()) {
				values.put(from_user_name, message.getFrom_user_name());
			}
			if (null != message.getRoom_data()) {
				values.put(room_data, message.getRoom_data());
			}
			if (null != message.getOp_type()) {
				values.put(op_type, message.getOp_type());
			}
			if (null != message.getRoom_id()) {
				values.put(room_id, message.getRoom_id());
			}
			if (null != message.getFrom_admin()) {
				values.put(from_admin, message.getFrom_admin());
			}
			
			values.put(KEY_USERID, StringUtils2.parseName(userId));
			values.put(KEY_To, message.getTo());
			values.put(KEY_From, message.getFrom());

		return values;
	}

	/**
	 * Normalises the owner with parseName and the room with parseBareAddress2, then reads
	 * KEY_Message from the last unread row for that room. It returns "" only when the cursor is
	 * null, and closes the cursor before returning.
	 */
	private static String getLastContent(Context context, String userId,
			String toUserId) {
		String contentString = "";
		String _userId = StringUtils2.parseName(userId);
		String _toUserId = StringUtils2.parseBareAddress2(toUserId);
		Cursor cursor = context.getContentResolver().query(
				XmppValuePairs.URI_CHAT_LOGS,
				KEYS,
				KEY_USERID + "=? AND " + room_id + "=? AND " + KEY_STATE
						+ "=?",
				new String[] { _userId, _toUserId,
						Integer.toString(STATE_NO_READ) }, null);
		if (cursor != null) {
			cursor.moveToLast();
			contentString = cursor.getString(cursor.getColumnIndex(KEY_Message));
		}
		closeCursor(cursor);
		return contentString;
	}

	/**
	 * Vibrates for 1000 ms only when all of these hold: the screen is on, isRade is 0, the
	 * message's To name equals the login user's parsed name, and the user's settings enable
	 * vibration.
	 */
	private static void onRemind(Context context, HMessage message,
			String userId, int isRade) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		boolean isOpen = pm.isScreenOn();
		if (isOpen) {
			HTalkSettings settings = new HTalkSettings(context, userId);
			if (settings != null && isRade == 0) {
				String toName = StringUtils2.parseName(message.getTo());
				if (StringUtils2.parseName(userId).equals(toName)) {
					if (settings.getVibration()) {
						DeviceHelper.Vibrate(context, 1000L);
					}
				}
			}
		}
	}

	/**
	 * Counts unread rows first and skips the update when there are none. The count filters
	 * KEY_ROOMID with the normalised toJid, but the update filters room_id with toJid as given.
	 * Both therefore need to match the same stored value.
	 */
	public static final void setMessageReading(Context context,
			String loginJid, String toJid) {

		int count = getMessageNoReadCount(context, loginJid, toJid);
		if (count > 0) {
			ContentValues values = new ContentValues();
			values.put(KEY_STATE, STATE_READ);
			context.getContentResolver().update(
					XmppValuePairs.URI_CHAT_LOGS,
					values,
					ChatMessageDAO.KEY_USERID + "=? AND " + room_id + "=?",
					new String[] { StringUtils2.parseName(loginJid), toJid });
		}
	}
	/**
	 * Changes the send status of one row by _id, and also requires the owner and room to match, so
	 * a wrong room id updates nothing.
	 */
	public static final void updateMessageIsSendOkState(Context context,
			String loginJid, String toJid,String isok,String id) {


			ContentValues values = new ContentValues();
			values.put(ISSENDOK, isok);
			context.getContentResolver().update(
					XmppValuePairs.URI_CHAT_LOGS,
					values,
					ChatMessageDAO.KEY_USERID + "=? AND " + room_id + "=? AND "+ _id +"=?",
					new String[] { StringUtils2.parseName(loginJid), toJid ,id});
		}

	/**
	 * Writes both URL columns for one row; passing null for either one stores NULL in that column.
	 */
	public static final void updateMessageVdeioPath(Context context,
			String loginJid, String toJid,String image,String vedio,String id) {

		ContentValues values = new ContentValues();
		values.put(MSG_IMAGE_URL, image);
		values.put(MSG_VEDIO_URL, vedio);
		context.getContentResolver().update(
				XmppValuePairs.URI_CHAT_LOGS,
				values,
				ChatMessageDAO.KEY_USERID + "=? AND " + room_id + "=? AND "+ _id +"=?",
				new String[] { StringUtils2.parseName(loginJid), toJid ,id});
	}

	public static final void updateMessageChroomIdState() {
	}

	/**
	 * 查询消息未读总数
	 * 
	 * @param jid
	 * @return
	 */
	public static final int getMessageNoReadCount(Context context, String jid) {
		// Counts unread rows across all rooms for the owner. KEY_STATE is an INTEGER column, so
		// SQLite applies numeric affinity and the bound text "0" matches stored 0.
		int count = 0;
		Cursor cursor = context.getContentResolver().query(
				XmppValuePairs.URI_CHAT_LOGS, KEYS,
				KEY_USERID + "=? AND " + KEY_STATE + "=?",
				new String[] { StringUtils2.parseName(jid),
						Integer.toString(STATE_NO_READ) }, null);
		if (cursor != null) {
			count = cursor.getCount();
		}
		closeCursor(cursor);
		return count;
	}

	/**
	 * 查询某个聊天室的消息未读数
	 * 
	 * @param loginJid
	 * @param toJid
	 * @return
	 */
	public static final int getMessageNoReadCount(Context context,
			String loginJid, String toJid) {
		// Same count as above but limited to one room through KEY_ROOMID. toJid is reduced with
		// parseBareAddress2, the same normalisation onSaveMessage applies before saving.
		int count = 0;
		toJid = StringUtils2.parseBareAddress2(toJid);
		String name = StringUtils2.parseName(loginJid);
		Cursor cursor = context.getContentResolver().query(
				XmppValuePairs.URI_CHAT_LOGS,
				KEYS,
				KEY_USERID + "=? AND " + KEY_ROOMID + "=? AND " + KEY_STATE
						+ "=?",
				new String[] { name, toJid,
				Integer.toString(STATE_NO_READ) }, null);
		if (cursor != null) {
			count = cursor.getCount();
		}
		closeCursor(cursor);
		return count;
	}

	/**
	 * 查询未读消息
	 * 
	 * @param jid
	 * @return
	 */
	public final static Cursor queryMesageAsNoRead(Context context, String jid) {
		// Newest first. Unlike the count methods, jid is bound as given, so callers must pass the
		// already parsed owner name. The caller owns the returned cursor and must close it.
		return context.getContentResolver().query(XmppValuePairs.URI_CHAT_LOGS,
				KEYS, KEY_USERID + "=? AND " + KEY_STATE + "=?",
				new String[] { jid, Integer.toString(STATE_NO_READ) },
				_id + " DESC");
	}

	public static HMessage queryMessageAsNoReadItem(Context context,
			String jid) {
		// Returns the newest unread message for the parsed owner, or null when there is none. The
		// cursor is closed here.
		Cursor cursor = context.getContentResolver().query(
				XmppValuePairs.URI_CHAT_LOGS, KEYS,
				KEY_USERID + "=? AND " + KEY_STATE + "=?",
				new String[] { StringUtils2.parseName(jid),
						Integer.toString(STATE_NO_READ) }, _id + " DESC");
		HMessage hMessage = null;
		if (cursor != null && cursor.moveToFirst()) {
			hMessage = toHMessage(cursor);
		}
		closeCursor(cursor);
		return hMessage;
	}

	/**
	 * Starts from the first row and walks to the end. On an empty cursor, moveToFirst leaves it
	 * after the last row, so the list comes back empty. The cursor is left after its last row and
	 * still open; the caller closes it.
	 */
	public static List<HMessage> toHMessageAsList(Cursor cursor) {
		List<HMessage> lmessages = new ArrayList<HMessage>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HMessage message = toHMessage(cursor);
			lmessages.add(message);
			cursor.moveToNext();
		}
		return lmessages;
	}

	/**
	 * 转换消息
	 * 
	 * @param cursor
	 * @return
	 */
	public static HMessage toHMessage(Cursor cursor) {
		// Reads the cursor's current row, so the caller must position it first. Columns that are
		// NULL come back as null and are set on the HMessage unchanged.
		String id = cursor.getString(cursor.getColumnIndex(_id));
		String from = cursor.getString(cursor.getColumnIndex(KEY_From));
		String to = cursor.getString(cursor.getColumnIndex(KEY_To));
		String time = cursor.getString(cursor.getColumnIndex(KEY_Time));
		String body = cursor.getString(cursor.getColumnIndex(KEY_Message));
		String type = cursor.getString(cursor.getColumnIndex(KEY_TYPE));
		String to_user_names_s = cursor.getString(cursor.getColumnIndex(to_user_names));
		String to_user_ids_s = cursor.getString(cursor.getColumnIndex(to_user_ids));
		String from_user_name_s = cursor.getString(cursor.getColumnIndex(from_user_name));
		String room_data_s = cursor.getString(cursor.getColumnIndex(room_data));
		String op_type_s = cursor.getString(cursor.getColumnIndex(op_type));
		String ctype_s = cursor.getString(cursor.getColumnIndex(ctype));
		String room_id_s = cursor.getString(cursor.getColumnIndex(room_id));
		String from_user_id_s = cursor.getString(cursor.getColumnIndex(from_user_id));
		String from_role_s = cursor.getString(cursor.getColumnIndex(from_role));
		String from_admin_s = cursor.getString(cursor.getColumnIndex(from_admin));
		String from_nickname_s = cursor.getString(cursor.getColumnIndex(from_nickname));
		String from_avatar_s = cursor.getString(cursor.getColumnIndex(from_avatar));
		String msg_text_s = cursor.getString(cursor.getColumnIndex(msg_text));
		String msg_src_s = cursor.getString(cursor.getColumnIndex(msg_src));
		String msg_duration_s = cursor.getString(cursor.getColumnIndex(msg_duration));
		String msg_width_s = cursor.getString(cursor.getColumnIndex(msg_width));
		String msg_height_s = cursor.getString(cursor.getColumnIndex(msg_height));
		String msg_type_s = cursor.getString(cursor.getColumnIndex(msg_type));
		String msg_video_s = cursor.getString(cursor.getColumnIndex(msg_video));
		String date_s = cursor.getString(cursor.getColumnIndex(date));
		cursor.getString(cursor.getColumnIndex(desc));
		String isok = cursor.getString(cursor.getColumnIndex(ISSENDOK));
		String imageurl = cursor.getString(cursor.getColumnIndex(MSG_IMAGE_URL));
		String vediourl = cursor.getString(cursor.getColumnIndex(MSG_VEDIO_URL));
		
		HMessage hMessage = new HMessage();
		hMessage.set_id(id);
		hMessage.setFrom(from);
		hMessage.setTo(to);
		hMessage.setMessage(body);
		hMessage.setTime(time);
		hMessage.setType(type);
		hMessage.setCtype(ctype_s);
		hMessage.setTo_user_ids(to_user_ids_s);
		hMessage.setTo_user_names(to_user_names_s);
		hMessage.setFrom_user_id(from_user_id_s);
		hMessage.setFrom_user_name(from_user_name_s);
		hMessage.setRoom_data(room_data_s);
		hMessage.setRoom_id(room_id_s);
		hMessage.setDate(date_s);
		hMessage.setOp_type(op_type_s);
		hMessage.setFrom_role(from_role_s);
		hMessage.setFrom_admin(from_admin_s);
		hMessage.setFrom_nickname(from_nickname_s);
		hMessage.setFrom_avatar(from_avatar_s);
		hMessage.setMsg_text(msg_text_s);
		hMessage.setMsg_src(msg_src_s);
		hMessage.setMsg_duration(msg_duration_s);
		hMessage.setMsg_height(msg_height_s);
		hMessage.setMsg_width(msg_width_s);
		hMessage.setMsg_type(msg_type_s);
		hMessage.setMsg_video(msg_video_s);
		hMessage.setIssendok(isok);
		hMessage.setImageurl(imageurl);
		hMessage.setVediourl(vediourl);
		
		return hMessage;
	}

	/**
	 * Moves the cursor to its last row and copies only From, To, Time and the body. It returns
	 * null for a null or empty cursor and leaves the cursor open.
	 */
	public static HMessage toLastHMessage(Cursor cursor) {
		if (cursor != null && cursor.getCount() > 0) {
			String from = "";
			String to = "";
			String body = "";
			String time = "";
			cursor.moveToLast();

			from = cursor
					.getString(cursor.getColumnIndex(ChatMessageDAO.KEY_From));
			to = cursor.getString(cursor
					.getColumnIndex(ChatMessageDAO.KEY_To));

			time = cursor.getString(cursor
					.getColumnIndex(ChatMessageDAO.KEY_Time));

			body = cursor.getString(cursor
					.getColumnIndex(ChatMessageDAO.KEY_Message));

			HMessage hMessage = new HMessage();
			hMessage.setFrom(from);
			hMessage.setTo(to);
			hMessage.setMessage(body);
			hMessage.setTime(time);
			return hMessage;
		}
		return null;
	}

	/**
	 * Deletes one row by _id alone, without checking owner or room.
	 */
	public static void onDeleteAsMessageItem(Context context, String id) {
		context.getContentResolver().delete(XmppValuePairs.URI_CHAT_LOGS,
				_id + "=?", new String[] { id });
	}

	/**
	 * Reads _id at the cursor's current position. type only decides whether an owner filter is
	 * added. For example, id 42 with a non-null type gives "_id=? AND _userId=? " with {"42",
	 * parseName(userJid)}; with a null type it gives "_id=? " with {"42"}.
	 */
	public static void onDeleteMessageItem(Context context, String type,
			String userJid, Cursor cursor) {
		if (cursor != null) {
			int id = cursor.getInt(cursor.getColumnIndex(_id));
			StringBuffer buffer = new StringBuffer();
			buffer.append(_id).append("=? ");
			String[] values = { Integer.toString(id) };
			if (type != null) {
				values = new String[] { Integer.toString(id),
						StringUtils2.parseName(userJid) };
				buffer.append("AND ");
				buffer.append(KEY_USERID).append("=? ");
			}
			context.getContentResolver().delete(XmppValuePairs.URI_CHAT_LOGS,
					buffer.toString(), values);
		}
	}
	public static void onDeleteAsAllMessage(Context context,
			String loginJid, String toJid) {
		// loginJid is bound as given here, whereas onDeleteAsUser first reduces its jid with
		// parseName.
		context.getContentResolver().delete(XmppValuePairs.URI_CHAT_LOGS,
				room_id + "=? AND " + KEY_USERID + "=?", new String[] { toJid, loginJid });
	}
	public static void onDeleteAsUser(Context context, String userJid) {
		// Removes every chat row owned by the parsed user name, across all rooms.
		context.getContentResolver()
				.delete(XmppValuePairs.URI_CHAT_LOGS, KEY_USERID + "=?",new String[] { StringUtils2.parseName(userJid) });
	}
	
	public static void onDeleteChatTable(Context context){
	}
	
	
	 /**
	  * Turns an operation key into a notice line. Keys 1, 2, 3, 4, 5, 6, 7 and 104 are handled;
	  * any other key returns "". chatInfo is read only for key 5, which reports the room's new
	  * name.
	  */
	 public static String getMessage(String key, String from_user_names,
				String to_user_ids,String username,ChatInfo chatInfo) {
			String content = "";

			if (key.equals(String.valueOf(1))) {

				// The sender is compared with the current nickname to pick second-person wording.
				// String.replace swaps every occurrence of username inside the target list with
				// "你". For example, sender "A", targets "B,C" and username "C" give "A邀请B,你加入到聊天".
				if (from_user_names.equals(username)) {
					content = "你邀请" + to_user_ids + "加入到聊天";
				} else {
					if (username != null) {
						to_user_ids = to_user_ids.replace(username, "你");
					}
					content = from_user_names + "邀请" + to_user_ids + "加入到聊天";
				}

			} else if (key.equals(String.valueOf(104))) {
				// Announces, under the sender's name, that the sender started a tutoring session.
				content = from_user_names + "发起了个辅导";
			} else if (key.equals(String.valueOf(5))) {
				content = "聊天室名称被更名为：" + chatInfo.ChatName;
			} else if (key.equals(String.valueOf(3))) {
				// Removal notice. When the current user did the removing, the text says the
				// targets were removed by "你"; otherwise it names the sender.
				if (from_user_names.equals(username)) {
					content = to_user_ids + "被你请出聊天室";
				} else {
					content = to_user_ids + "被" + from_user_names + "请出聊天室";
				}
			} else if (key.equals(String.valueOf(4))) {
				// Keys 4 and 2 name only the targets, reporting that they left or applied to join.
				content = to_user_ids + "退出聊天群";
			} else if (key.equals(String.valueOf(2))) {
				content = to_user_ids + "申请加入到聊天群";
			} else if (key.equals(String.valueOf(6))) {
				// Keys 6 and 7 are fixed texts saying join verification was switched on or off.
				// They use no names at all.
				content = "辅导群开启验证加入";
			} else if (key.equals(String.valueOf(7))) {
				content = "辅导群关闭验证加入";
			}
			return content;
		}

}
