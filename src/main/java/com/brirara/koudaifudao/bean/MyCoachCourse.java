/*
 * Models the courses bundled in a course card: a list of items, each with id, title, tag, study
 * and subscriber counts, a cover and an owner.
 */
package com.brirara.koudaifudao.bean;

import java.util.List;

/**
 * 课程卡包含的课程
 */
public class MyCoachCourse {

	private List<MyCourseItem> list;

	public List<MyCourseItem> getList() {
		return list;
	}

	/**
	 * Unlike MyCourse's item, this one uses the local CoverImage and Owner classes, which carry
	 * only a URL and a nickname.
	 */
	public static class MyCourseItem {
		private String courseId;
		private String title;
		private String tag;
		private int studyCount;
		private int subCount;
		private CoverImage coverImage;
		private Owner owner;

		public String getCourseId() {
			return courseId;
		}
		public String getTitle() {
			return title;
		}
		public String getTag() {
			return tag;
		}
		public int getStudyCount() {
			return studyCount;
		}
		public int getSubCount() {
			return subCount;
		}
		public CoverImage getCoverImage() {
			return coverImage;
		}
		public Owner getOwner() {
			return owner;
		}
	}

	public static class CoverImage {
		private String url;

		public String getUrl() {
			return url;
		}
	}

	public static class Owner {
		private String nickName;

		public String getNickName() {
			return nickName;
		}
	}
}
