/*
 * Describes one collected course or topic with price, subscriber, view and comment counts, the
 * owner's profile and a list of cover images.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收藏的课程或话题
 */
public class MyCollectEntityData implements Serializable {
	/**
	 * A fixed serial version keeps stored instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String entryId;
	private String title;
	private String tag;
	private int price;
	private int subCount;
	private int viewCount;
	private int commentCount;
	private UserInfo owner;
	/**
	 * A list, so several covers can be attached; callers picking one cover should check that it is
	 * non-empty.
	 */
	private ArrayList<CoverImageData> coverImage;

	public String getEntryId() {
		return entryId;
	}

	public String getTitle() {
		return title;
	}

	public String getTag() {
		return tag;
	}

	public int getPrice() {
		return price;
	}

	public int getSubCount() {
		return subCount;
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
