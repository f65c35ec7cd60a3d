/*
 * Models a list of my courses or of the courses inside a series; each item carries id, title, tag,
 * study and subscriber counts, one cover and the owner.
 */
package com.brirara.koudaifudao.bean;

import java.util.List;

/**
 * 我的课程 / 系列中的课程
 */
public class MyCourse {

	private List<MyCourseItem> items;

	public List<MyCourseItem> getItems() {
		return items;
	}

	public static class MyCourseItem {
		private String courseId;
		private String title;
		private String tag;
		private int studyCount;
		private int subCount;
		/**
		 * A single cover object here, whereas the topic types hold a list of covers.
		 */
		private CoverImageData coverImage;
		private UserInfo owner;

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

		public CoverImageData getCoverImage() {
			return coverImage;
		}

		public UserInfo getOwner() {
			return owner;
		}
	}
}
