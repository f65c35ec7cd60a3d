/*
 * Groups a receipt response into three lists: answer details, replies and explanations.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

public class ReceiptRetData {
	private ArrayList<ReceiptData> answerDetails;
	private ArrayList<ReceipRepliesData> replies;
	private ArrayList<?> explains;

	public ArrayList<ReceiptData> getAnswerDetails() {
		return answerDetails;
	}

	public void setAnswerDetails(ArrayList<ReceiptData> answerDetails) {
		this.answerDetails = answerDetails;
	}

	public ArrayList<ReceipRepliesData> getReplies() {
		return replies;
	}

	public void setReplies(ArrayList<ReceipRepliesData> replies) {
		this.replies = replies;
	}

	/**
	 * explains is typed ArrayList<?>, so elements from the getter come back as Object and need a
	 * cast, while the setter accepts only ArrayList<ReceipRepliesData>.
	 */
	public ArrayList<?> getExplains() {
		return explains;
	}

	public void setExplains(ArrayList<ReceipRepliesData> explains) {
		this.explains = explains;
	}
}
