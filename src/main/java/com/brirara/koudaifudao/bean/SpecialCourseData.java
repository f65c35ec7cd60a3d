/*
 * Detail of one special course: price and recommended price, a shelves flag, owner, one cover and
 * the topics it contains as TopicSquareInfo entries.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * 专题课程详情
 */
public class SpecialCourseData {
	private String courseId;
	private String title;
	private int price;
	/**
	 * Kept apart from price, so both a recommended and an actual price can be shown.
	 */
	private int recommendedPrice;
	/**
	 * 1 已下架
	 */
	private int shelves;
	private UserInfo owner;
	private CoverImageData coverImage;
	private ArrayList<TopicSquareInfo> topics;

	public String getCourseId() {
		return courseId;
	}

	public String getTitle() {
		return title;
	}

	public int getPrice() {
		return price;
	}

	public int getRecommendedPrice() {
		return recommendedPrice;
	}

	public int getShelves() {
		return shelves;
	}

	public UserInfo getOwner() {
		return owner;
	}

	public CoverImageData getCoverImage() {
		return coverImage;
	}

	public ArrayList<TopicSquareInfo> getTopics() {
		return topics;
	}
}
