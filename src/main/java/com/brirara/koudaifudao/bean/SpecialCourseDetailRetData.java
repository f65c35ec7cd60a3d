/*
 * Collects a course-detail response: the course data, the lists of recent learners and answerers,
 * and two integer flags for collected and studied state.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * 
 * 专辑课程详情情报返回数据中心
 */
public class SpecialCourseDetailRetData {
	private SpecialCourseData course_info;
	private ArrayList<lastStudyUserData> lastStudyUser;
	private ArrayList<lastAnsserUserData> lastAnsserUser;
	/**
	 * isCollect and studyIt are ints, not booleans, and read 0 until set.
	 */
	private int isCollect;
	private int studyIt;

	
	
	public int getStudyIt() {
		return studyIt;
	}

	public void setStudyIt(int studyIt) {
		this.studyIt = studyIt;
	}

	public SpecialCourseData getCourse_info() {
		return course_info;
	}

	/**
	 * The parameter is named courseInfo, but the setter writes the field course_info, and both
	 * accessor names keep the underscore.
	 */
	public void setCourse_info(SpecialCourseData courseInfo) {
		course_info = courseInfo;
	}

	public ArrayList<lastStudyUserData> getLastStudyUser() {
		return lastStudyUser;
	}

	public void setLastStudyUser(ArrayList<lastStudyUserData> lastStudyUser) {
		this.lastStudyUser = lastStudyUser;
	}

	public ArrayList<lastAnsserUserData> getLastAnsserUser() {
		return lastAnsserUser;
	}

	public void setLastAnsserUser(ArrayList<lastAnsserUserData> lastAnsserUser) {
		this.lastAnsserUser = lastAnsserUser;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

}
