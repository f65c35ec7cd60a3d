/*
 * Holds one system message as content, add time and type strings plus a UserInfo sender. The inner
 * SystemContent holds image, content, url and type strings.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.entity;

import User.UserInfo;

/**
 * 系统消息对象
 *
 */

public class SystemEntity {
	/**
	 * The field names are capitalised, and Gson matches them exactly, so JSON keys such as Content
	 * and AddTime must use the same case.
	 */
	private String Content;
	private String AddTime ;
	private String Type;
	private UserInfo Sender;
	
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public UserInfo getSender() {
		return Sender;
	}
	public void setSender(UserInfo sender) {
		Sender = sender;
	}
	/**
	 * This is a non-static inner class, so outside code needs an enclosing instance to create one,
	 * as in entity.new SystemContent().
	 */
	public class SystemContent{
		String Image;
		String Content;
		String Url;
		String Type;
	    public SystemContent(){
		}
		public String getImage() {
			return Image;
		}
		public void setImage(String image) {
			Image = image;
		}
		public String getContent() {
			return Content;
		}
		public void setContent(String content) {
			Content = content;
		}
		public String getUrl() {
			return Url;
		}
		public void setUrl(String url) {
			Url = url;
		}
		public String getType() {
			return Type;
		}
		public void setType(String type) {
			Type = type;
		}
		
	}
}
