/*
 * A serializable blackboard item shared in a friend-circle post: its id, title and image URL.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

/**
 * 朋友圈动态里的板书
 */
public class CoursewareInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int CoursewareId;
	public String Title;
	public String ImgUrl;

	public int getCoursewareId() {
		return CoursewareId;
	}
}
