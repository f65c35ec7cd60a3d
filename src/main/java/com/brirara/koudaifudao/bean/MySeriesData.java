/*
 * Lists the user's series classes; each item has an id, title, tag, study count and creation time.
 */
package com.brirara.koudaifudao.bean;

import java.util.List;

/**
 * 我的系列课堂
 */
public class MySeriesData {

	private List<MySeriesItem> items;

	public List<MySeriesItem> getItems() {
		return items;
	}

	public static class MySeriesItem {
		private String seriesId;
		private String title;
		private String tag;
		private int studyCount;
		/**
		 * A long, so it can hold an epoch timestamp in seconds or in milliseconds.
		 */
		private long createdAt;

		public String getSeriesId() {
			return seriesId;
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

		public long getCreatedAt() {
			return createdAt;
		}
	}
}
