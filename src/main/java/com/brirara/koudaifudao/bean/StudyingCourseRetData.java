/*
 * One wrapper shape, so both responses parse into the same StudyingCourseData list.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * /course/studyUser 和 /Topic/AnswerUser 返回
 */
public class StudyingCourseRetData {
	private ArrayList<StudyingCourseData> items;

	public ArrayList<StudyingCourseData> getItems() {
		return items;
	}
}
