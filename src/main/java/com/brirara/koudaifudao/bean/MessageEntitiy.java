/*
 * Serializable message record mapped with ORMLite annotations: text, add time, sender, circle and
 * a sqlID string, each with a getter/setter pair.
 */
package com.brirara.koudaifudao.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class MessageEntitiy implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id = true makes Content the primary key, so two messages with identical text share one key
	 * and map to the same row; sqlID is an ordinary column, not the key.
	 */
	@DatabaseField(id = true)
	String Content;
	@DatabaseField
	String AddTime;
	@DatabaseField
	FromUserEntity FromUser;
	@DatabaseField
	CircleEntity Circle;
	@DatabaseField
	String sqlID;
	
	public String getSqlID() {
		return sqlID;
	}

	public void setSqlID(String sqlID) {
		this.sqlID = sqlID;
	}

	public FromUserEntity getFromUser() {
		return FromUser;
	}

	public void setFromUser(FromUserEntity fromUser) {
		this.FromUser = fromUser;
	}

	public CircleEntity getCircle() {
		return Circle;
	}

	public void setCircle(CircleEntity circle) {
		this.Circle = circle;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		this.AddTime = addTime;
	}

}
