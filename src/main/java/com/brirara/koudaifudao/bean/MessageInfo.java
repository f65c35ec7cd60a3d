/*
 * Chat message record that is kept in a local database and also serves as the message model, with
 * public fields and getter/setter pairs. Type holds one of the MSG_TYPE codes declared here. The
 * static InsertMessage builds a system-text message, saves it through SingletonDB's db, and
 * returns it. IsSend has only a setter and is otherwise read directly as a field.
 */
package com.brirara.koudaifudao.bean;

import com.brirara.koudaifudao.utils.SingletonDB;

import java.io.Serializable;
import java.util.UUID;

import org.kymjs.kjframe.database.annotate.Id;

public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	public int IndexId;
	public int ChatId;
	public int UserId;
	// 发送方用户类型
	public int UserRole;
	public String NikeName;
	public String HeadPortrait;
	public String Image;
	public int Type;
	public String Msg;
	public int Role;// 1老师；2学生
	/**
	 * Kept as a String; InsertMessage fills it with the current epoch milliseconds in decimal
	 * text.
	 */
	public String Date;
	// 音频时间
	public String MusicTime;
	public String Loc_Imgpath;
	public String Video;
	// 图片 高宽
	public int Width;
	public int Height;
	public boolean UnMessage;
	public boolean IsSend;
	public int Admin;
	/**
	 * Set by InsertMessage to a random UUID in text form.
	 */
	public String GUID;
	public int IsLoad;
	public String LoctionTime;

	/**
	 * Send-state codes 1 to 3; this class only declares them, and none of its fields is set to
	 * them here.
	 */
	public static final int MSG_STATE_SUCCESS = 1;
	public static final int MSG_STATE_SENDING = 2;
	public static final int MSG_STATE_FAIL = 3;

	/**
	 * Message type codes stored in Type; InsertMessage uses MSG_TYPE_SYSTEM_TEXT rather than one
	 * of these.
	 */
	public static final int MSG_TYPE_TEXT = 201; // 文字信息
	public static final int MSG_TYPE_IMG = 202; // 图片
	public static final int MSG_TYPE_AAC = 203; // 音频
	public static final int MSG_TYPE_BOARD = 204; // 答疑
	public static final int MSG_TYPE_COURSE = 205; // 课堂作业
	public static final int MSG_TYPE_TEST = 206; // 测试
	public static final int MSG_TYPE_TOPIC = 207; // 随堂作业
	public static final int MSG_TYPE_CARD = 208;
	public static final int MSG_TYPE_CHA = 209;
	public static final int MSG_TYPE_HUA = 210;

	// 系统消息
	public static final int MSG_TYPE_SYSTEM_TEXT = 501;

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getNikeName() {
		return NikeName;
	}

	public void setNikeName(String nikeName) {
		this.NikeName = nikeName;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		this.UserId = userId;
	}

	public int getAdmin() {
		return Admin;
	}

	public void setAdmin(int admin) {
		this.Admin = admin;
	}

	public int getRole() {
		return Role;
	}

	public void setRole(int role) {
		this.Role = role;
	}

	public String getVideo() {
		return Video;
	}

	public void setVideo(String video) {
		this.Video = video;
	}

	public int getWidth() {
		return Width;
	}

	public void setWidth(int width) {
		this.Width = width;
	}

	public int getHeight() {
		return Height;
	}

	public void setHeight(int height) {
		this.Height = height;
	}

	public void setIsSend(boolean isSend) {
		this.IsSend = isSend;
	}

	public int getUserRole() {
		return UserRole;
	}

	public void setUserRole(int userRole) {
		this.UserRole = userRole;
	}

	public int getIndexId() {
		return IndexId;
	}

	public void setIndexId(int indexId) {
		this.IndexId = indexId;
	}

	public int getChatId() {
		return ChatId;
	}

	public void setChatId(int chatId) {
		this.ChatId = chatId;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		this.Msg = msg;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		this.Date = date;
	}

	public String getMusicTime() {
		return MusicTime;
	}

	public void setMusicTime(String musicTime) {
		this.MusicTime = musicTime;
	}

	public String getLoc_Imgpath() {
		return Loc_Imgpath;
	}

	public void setLoc_Imgpath(String loc_Imgpath) {
		this.Loc_Imgpath = loc_Imgpath;
	}

	public boolean isUnMessage() {
		return UnMessage;
	}

	public void setUnMessage(boolean unMessage) {
		this.UnMessage = unMessage;
	}

	public String getHeadPortrait() {
		return HeadPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.HeadPortrait = headPortrait;
	}

	public int getIsLoad() {
		return IsLoad;
	}

	public void setIsLoad(int isLoad) {
		this.IsLoad = isLoad;
	}

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String gUID) {
		this.GUID = gUID;
	}

	public String getLoctionTime() {
		return LoctionTime;
	}

	public void setLoctionTime(String loctionTime) {
		this.LoctionTime = loctionTime;
	}

	// 生成一条系统消息并保存到数据库
	public static MessageInfo InsertMessage(int ChatId, String msgc, int UserId) {
		// The ChatId and UserId parameters shadow the field names, so they are copied onto msg
		// explicitly. Every field not assigned below keeps its Java default of 0, false or null,
		// including IndexId, UserRole, NikeName and IsSend.
		MessageInfo msg = new MessageInfo();
		// Example: a clock reading of 123456789 ms gives Date "123456789".
		msg.Date = System.currentTimeMillis() + "";
		msg.Msg = msgc;
		// randomUUID gives a random version 4 UUID; string concatenation turns it into the
		// standard 36-character hyphenated form.
		msg.GUID = UUID.randomUUID() + "";
		msg.ChatId = ChatId;
		msg.Type = MSG_TYPE_SYSTEM_TEXT;
		msg.UserId = UserId;
		// Admin is set to 2 here; Role and UserRole stay 0.
		msg.Admin = 2;
		// Saving happens before the return, so the caller gets an object that has already been
		// persisted; an exception from save is not caught and reaches the caller, and no message
		// is returned.
		SingletonDB.getInstance().db.save(msg);
		return msg;
	}

}
