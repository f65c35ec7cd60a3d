/*
 * Combines the topic detail, the user's own answers and an int isLike flag from one topic
 * response.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * /topic/info 返回: 话题详情和我的作答
 */
public class TopicSquareDetailRetData {
	private TopicSquareInfo topic_info;
	private ArrayList<MyAnswerData> myAnswer;
	private int isLike;

	public TopicSquareInfo getTopic_info() {
		return topic_info;
	}

	public ArrayList<MyAnswerData> getMyAnswer() {
		return myAnswer;
	}

	public int getIsLike() {
		return isLike;
	}
}
