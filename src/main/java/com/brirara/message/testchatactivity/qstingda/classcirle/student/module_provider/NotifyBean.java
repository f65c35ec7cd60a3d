/*
 * Mutable holder for one notification summary row: an owner id, a sender id, a display name and
 * photo, four unread counters, and the latest time and text. NotifyDAO reads its getters to build
 * ContentValues for the notify table, so each field maps to the column named by the matching
 * NotifyDAO.KEY_ constant.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_provider;

public class NotifyBean {
	private String teacherid;
	private String name;
	private String photo;
	/**
	 * With teacherid this forms the pair NotifyDAO uses to find a row; rows whose value is "0" are
	 * the ones updateOfSystem clears and deleteNoMessage keeps.
	 */
	private String fromuserid;
	/**
	 * Counters are stored as given; NotifyDAO chooses which of them each save method writes.
	 */
	private int systemcount;
	private int workcount;
	private int questioncount;
	private int messagecount;
	private String lasttime;
	private String lastcontent;
	public NotifyBean() {
	}
	/**
	 * Sets every field at once; the no-argument constructor leaves strings null and counters zero.
	 */
	public NotifyBean(String teacherid, String name, String photo,
			String fromuserid, int systemcount, int workcount,
			int questioncount, int messagecount, String lasttime,
			String lastcontent) {
		this.teacherid = teacherid;
		this.name = name;
		this.photo = photo;
		this.fromuserid = fromuserid;
		this.systemcount = systemcount;
		this.workcount = workcount;
		this.questioncount = questioncount;
		this.messagecount = messagecount;
		this.lasttime = lasttime;
		this.lastcontent = lastcontent;
	}
	public String getTeacherid() {
		return teacherid;
	}
	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getFromuserid() {
		return fromuserid;
	}
	public void setFromuserid(String fromuserid) {
		this.fromuserid = fromuserid;
	}
	public int getSystemcount() {
		return systemcount;
	}
	public void setSystemcount(int systemcount) {
		this.systemcount = systemcount;
	}
	public int getWorkcount() {
		return workcount;
	}
	public void setWorkcount(int workcount) {
		this.workcount = workcount;
	}
	public int getQuestioncount() {
		return questioncount;
	}
	public void setQuestioncount(int questioncount) {
		this.questioncount = questioncount;
	}
	public int getMessagecount() {
		return messagecount;
	}
	public void setMessagecount(int messagecount) {
		this.messagecount = messagecount;
	}
	public String getLasttime() {
		return lasttime;
	}
	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}
	public String getLastcontent() {
		return lastcontent;
	}
	public void setLastcontent(String lastcontent) {
		this.lastcontent = lastcontent;
	}
	
	
}
