/*
 * Lists the user's topics; each item has id, title, tag, comment count, owner, cover images and an
 * unread counter.
 */
package com.brirara.koudaifudao.bean;

import java.util.List;

/**
 * 我的话题
 */
public class MyTopic {

	private List<MyTopicItems> items;

	public List<MyTopicItems> getItems() {
		return items;
	}

	public static class MyTopicItems {
		private String topicId;
		private String title;
		private String tag;
		private int commentCount;
		private UserInfo owner;
		private List<CoverImageData> coverImage;
		private int unread;

		public String getTopicId() {
			return topicId;
		}

		public String getTitle() {
			return title;
		}

		public String getTag() {
			return tag;
		}

		public int getCommentCount() {
			return commentCount;
		}

		public UserInfo getOwner() {
			return owner;
		}

		public List<CoverImageData> getCoverImage() {
			return coverImage;
		}

		public int getUnread() {
			return unread;
		}

		/**
		 * unread is the only field with a setter, so the client can change the unread count after
		 * the list is loaded.
		 */
		public void setUnread(int unread) {
			this.unread = unread;
		}
	}
}
