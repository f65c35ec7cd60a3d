/*
 * One entry of the special-course list with the fields courses and series share: title, tag,
 * price, study and subscriber counts, owner and one cover.
 */
package com.brirara.koudaifudao.bean;

/**
 * 专题课程列表项(isSeries 1 为系列课堂, courseId 即系列id)
 */
public class SpecialTrainCourseData {
	private String courseId;
	private String title;
	private String tag;
	/**
	 * Check this before using courseId, because with value 1 the same field holds a series id.
	 */
	private int isSeries;
	private int price;
	private int studyCount;
	private int subCount;
	private UserInfo owner;
	private CoverImageData coverImage;

	public String getCourseId() {
		return courseId;
	}

	public String getTitle() {
		return title;
	}

	public String getTag() {
		return tag;
	}

	public int getIsSeries() {
		return isSeries;
	}

	public int getPrice() {
		return price;
	}

	public int getStudyCount() {
		return studyCount;
	}

	public int getSubCount() {
		return subCount;
	}

	public UserInfo getOwner() {
		return owner;
	}

	public CoverImageData getCoverImage() {
		return coverImage;
	}
}
