/*
 * One student in a study or answer list, with profile, last study time, creation time and a tag
 * flag.
 */
package com.brirara.koudaifudao.bean;

/**
 * 学习课程或提交作答的学生
 */
public class StudyingCourseData {
	private int userId;
	private String nickName;
	private String avatar;
	private long lastStudyTime;
	private long createdAt;
	/**
	 * 1 有未读的课程动态
	 */
	private int tag;

	public int getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getLastStudyTime() {
		return lastStudyTime;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public int getTag() {
		return tag;
	}

	/**
	 * The only setter, so the client can clear the unread flag after the student's updates are
	 * viewed.
	 */
	public void setTag(int tag) {
		this.tag = tag;
	}
}
