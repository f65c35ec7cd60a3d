/*
 * A topic with title, description, answer count, owner, covers and its content nodes in order.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * 话题(讲)信息
 */
public class TopicSquareInfo {
	private String topicId;
	private String title;
	private String desicription;
	private int answerCount;
	private UserInfo owner;
	private ArrayList<CoverImageData> coverImage;
	/**
	 * Question nodes and paid-section nodes share this list and are told apart by nodeType.
	 */
	private ArrayList<TopicSquareContent> content;

	public String getTopicId() {
		return topicId;
	}

	public String getTitle() {
		return title;
	}

	public String getDesicription() {
		return desicription;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public UserInfo getOwner() {
		return owner;
	}

	public ArrayList<CoverImageData> getCoverImage() {
		return coverImage;
	}

	public ArrayList<TopicSquareContent> getContent() {
		return content;
	}
}
