/*
 * One topic in the topic-square list: id, title, tag, view and comment counts, owner and covers.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * 话题广场列表项
 */
public class TopicSquareData {
	private String topicId;
	private String title;
	private String tag;
	private int viewCount;
	private int commentCount;
	private UserInfo owner;
	/**
	 * A list of covers, unlike the single cover in the course types.
	 */
	private ArrayList<CoverImageData> coverImage;

	public String getTopicId() {
		return topicId;
	}

	public String getTitle() {
		return title;
	}

	public String getTag() {
		return tag;
	}

	public int getViewCount() {
		return viewCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public UserInfo getOwner() {
		return owner;
	}

	public ArrayList<CoverImageData> getCoverImage() {
		return coverImage;
	}
}
