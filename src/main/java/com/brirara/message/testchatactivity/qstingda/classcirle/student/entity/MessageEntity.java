/*
 * Plain holder for one chat message, with a getter and setter for each field and no other logic.
 * Every field except issendok, imageurl and vediourl starts as a string equal to its own name. A
 * getter on a fresh instance therefore returns, for example, "content" or "msg_text" rather than
 * null, while those three return an empty string.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.entity;

/**
 * 聊天消息对象
 */
public class MessageEntity {
    /**
     * These name defaults stay until a setter replaces them. When Gson fills an instance, it runs
     * the implicit no-argument constructor, so JSON keys that are absent keep these defaults and
     * keys that are present overwrite them. Gson matches keys to field names as written, such as
     * to_user_ids.
     */
    private String content = "content";
    private String to_user_names = "to_user_names";
    private String to_user_ids = "to_user_ids";
    private String from_user_name = "from_user_name";
    private String room_data = "room_data";
    private String op_type = "op_type";
    private String ctype = "ctype";
    private String room_id = "room_id";
    private String from_user_id = "from_user_id";
    private String from_role = "from_role";
    private String from_admin = "from_admin";
    private String from_nickname = "from_nickname";
    private String from_avatar = "from_avatar";
    private String msg_text = "msg_text";
    private String msg_src = "msg_src";
    private String msg_duration = "msg_duration";
    private String msg_width = "msg_width";
    private String msg_height = "msg_height";
    private String msg_type = "msg_type";
    private String msg_video = "msg_video";
    private String date = "date";
    /**
     * These three start as empty strings rather than their names, so checks on them see an empty
     * value until they are set.
     */
    private String issendok = "";
    private String imageurl= "";
    private String vediourl = "";	
    /**
     * Although it is declared after the fields that start empty, desc defaults to its own name
     * like the others.
     */
    private String desc = "desc";
    public String getContent() {
		return content;
	}
	/**
	 * Setters store whatever they receive, including null, so setContent(null) makes getContent
	 * return null instead of "content".
	 */
	public void setContent(String content) {
		this.content = content;
	}
	public String getTo_user_names() {
		return to_user_names;
	}
	/**
	 * to_user_names and to_user_ids are separate strings, and nothing in this class keeps them in
	 * step.
	 */
	public void setTo_user_names(String to_user_names) {
		this.to_user_names = to_user_names;
	}
	public String getTo_user_ids() {
		return to_user_ids;
	}
	public void setTo_user_ids(String to_user_ids) {
		this.to_user_ids = to_user_ids;
	}
	public String getFrom_user_id() {
		return from_user_id;
	}
	public void setFrom_user_id(String from_user_id) {
		this.from_user_id = from_user_id;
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
	/**
	 * msg_text is independent of content: after setMsg_text("hi"), getContent still returns
	 * "content".
	 */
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
	/**
	 * Duration, width and height are held as strings, so numeric use needs parsing by the caller,
	 * and a fresh instance holds "msg_width", which is not a number.
	 */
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
	/**
	 * No format is checked on date; a fresh instance returns "date".
	 */
	public void setDate(String date) {
		this.date = date;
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
