/*
 * A flat course update record: news type, course, topic and question ids, and a student id.
 */
package com.brirara.koudaifudao.bean;

/**
 * 课程动态(推送的561/582/583消息体)，存本地库用来显示未读红点
 */
public class CourseDynamicInfo {
	public String newsType;
	public String courseId;
	public String topicId;
	public String questionId;
	public int studentId;
}
