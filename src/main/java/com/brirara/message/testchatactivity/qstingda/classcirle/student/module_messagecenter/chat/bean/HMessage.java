/*
 * Serializable value object for one chat or system message, made only of fields with plain getters
 * and setters and no logic of its own. Most String fields start out holding their own name, for
 * example from is "from" and room_id is "room_id", so a new instance returns those names instead
 * of null until a setter replaces them. The five-argument constructor replaces only from, to,
 * message, time and type. issendok, imageurl and vediourl start as empty strings, and type starts
 * as null.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean;

import java.io.Serializable;

/**
 * None of the fields is transient, so Java serialization writes every one of them, including the
 * default name strings.
 */
public class HMessage implements Serializable{
	public String getMsg_webimage() {
		return msg_webimage;
	}

	public void setMsg_webimage(String msg_webimage) {
		this.msg_webimage = msg_webimage;
	}

	/**
	 * Leaves every field at its initializer, so getMessage() returns "message" and getType()
	 * returns null.
	 */
	public HMessage() {
		
	}

	/**
	 * Fields not named here keep their initializers: after new HMessage("a", "b", "hi", "t", "1"),
	 * getRoom_id() still returns "room_id".
	 */
	public HMessage(String from, String to, String message, String time, String type) {
		this.from = from;
		this.to = to;
		this.message = message;
		this.time = time;
		this.type = type;
	}

	/**
	 * A caller checking whether a field is unset gets the field's own name back, not null or
	 * empty, so such a test must compare against that name.
	 */
	private String _id = "_id";
	private String from = "from";
	private String to = "to";
	private String message = "message";
	private String time = "time";
	private String ctype = "ctype";
	//房间
	private String room_id = "room_id";
	private String from_user_id = "from_user_id";
	private String from_role = "from_role";
	private String from_admin = "from_admin";
	private String from_nickname = "from_nickname";
	private String from_avatar = "from_avatar";
	/**
	 * Width, height and duration are held as Strings like the rest, so any numeric use needs
	 * parsing, and a default value such as "msg_width" is not a number.
	 */
	private String msg_text = "msg_text";
	private String msg_src = "msg_src";
	private String msg_duration = "msg_duration";
	private String msg_width = "msg_width";
	private String msg_height = "msg_height";
	private String msg_type = "msg_type";
	private String msg_video = "msg_video";
	private String msg_webimage = "msg_webimage";
	private String date = "date";
	
	
	//系统
	private String to_user_names = "to_user_names";
	private String to_user_ids = "to_user_ids";
	private String from_user_name = "from_user_name";
	private String room_data = "room_data";
	/**
	 * This is a String, while the room notice codes in XmppValuePairs are ints, so matching the
	 * two needs a conversion.
	 */
	private String op_type = "op_type";
	private String desc = "desc";
	/**
	 * The only field with no initializer: it stays null unless set through setType or the
	 * five-argument constructor.
	 */
	private String type;
	
	//发送状态（发送成功，或者发送中）
	private String issendok = "";
	/**
	 * Like issendok, these start empty rather than holding their names, so an emptiness check
	 * works for them but not for the fields above.
	 */
	private String imageurl = "";
	private String vediourl = "";
	


	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getFrom_user_id() {
		return from_user_id;
	}

	public void setFrom_user_id(String from_user_id) {
		this.from_user_id = from_user_id;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getFrom_role() {
		return from_role;
	}

	public void setFrom_role(String from_role) {
		this.from_role = from_role;
	}

	public String getFrom_admin() {
		return from_admin;
	}

	public void setFrom_admin(String from_admin) {
		this.from_admin = from_admin;
	}

	public String getFrom_nickname() {
		return from_nickname;
	}

	public void setFrom_nickname(String from_nickname) {
		this.from_nickname = from_nickname;
	}

	public String getFrom_avatar() {
		return from_avatar;
	}

	public void setFrom_avatar(String from_avatar) {
		this.from_avatar = from_avatar;
	}

	public String getMsg_text() {
		return msg_text;
	}

	public void setMsg_text(String msg_text) {
		this.msg_text = msg_text;
	}

	public String getMsg_src() {
		return msg_src;
	}

	public void setMsg_src(String msg_src) {
		this.msg_src = msg_src;
	}

	public String getMsg_duration() {
		return msg_duration;
	}

	public void setMsg_duration(String msg_duration) {
		this.msg_duration = msg_duration;
	}

	public String getMsg_width() {
		return msg_width;
	}

	public void setMsg_width(String msg_width) {
		this.msg_width = msg_width;
	}

	public String getMsg_height() {
		return msg_height;
	}

	public void setMsg_height(String msg_height) {
		this.msg_height = msg_height;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getMsg_video() {
		return msg_video;
	}

	public void setMsg_video(String msg_video) {
		this.msg_video = msg_video;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Can return null, unlike the other getters on a newly built instance.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTo_user_names() {
		return to_user_names;
	}

	public void setTo_user_names(String to_user_names) {
		this.to_user_names = to_user_names;
	}

	public String getTo_user_ids() {
		return to_user_ids;
	}

	public void setTo_user_ids(String to_user_ids) {
		this.to_user_ids = to_user_ids;
	}

	public String getFrom_user_name() {
		return from_user_name;
	}

	public void setFrom_user_name(String from_user_name) {
		this.from_user_name = from_user_name;
	}

	public String getRoom_data() {
		return room_data;
	}

	public void setRoom_data(String room_data) {
		this.room_data = room_data;
	}

	public String getOp_type() {
		return op_type;
	}

	public void setOp_type(String op_type) {
		this.op_type = op_type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIssendok() {
		return issendok;
	}

	public void setIssendok(String issendok) {
		this.issendok = issendok;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getVediourl() {
		return vediourl;
	}

	public void setVediourl(String vediourl) {
		this.vediourl = vediourl;
	}

	
	
	
}
