/*
 * A serializable, read-only record of one coaching card: its id, type, total and used counts,
 * title, and start and end times.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

/**
 * 辅导卡: type 1 课程卡, 2 四次卡, 3 二十五次卡
 */
public class CoachCardData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ID;
	private int type;
	private int courseCount;
	private String title;
	private int usedCount;
	/** 毫秒 */
	private String startTime;
	/**
	 * Start and end times are held as strings, so callers must parse them before comparing.
	 */
	private String endTime;

	public int getID() {
		return ID;
	}
	public int getType() {
		return type;
	}
	public int getCourseCount() {
		return courseCount;
	}
	public String getTitle() {
		return title;
	}
	public int getUsedCount() {
		return usedCount;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getEndTime() {
		return endTime;
	}
}
