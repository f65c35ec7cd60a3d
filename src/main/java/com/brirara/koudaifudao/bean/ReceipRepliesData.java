/*
 * Describes one reply tied to an answer detail: the reply, topic, answer and answer-detail ids,
 * its text, its creation and update times, and the teacher and student user ids. Equality and
 * hashing use only AnswerDetailId.
 */
package com.brirara.koudaifudao.bean;

public class ReceipRepliesData {
	private static final long serialVersionUID = 1L;
	private String AnswerReplyId;
	private String TopicId;
	private String AnswerId;
	/**
	 * AnswerDetailId is public, unlike the other fields, and it is the only key for equals and
	 * hashCode.
	 */
	public String AnswerDetailId;
	private String Content;
	private String UpdatedAt;
	private String CreatedAt;
	private int TeaUserId;// 老师ID
	private int StuUserId;

	public String getAnswerReplyId() {
		return AnswerReplyId;
	}

	public void setAnswerReplyId(String answerReplyId) {
		AnswerReplyId = answerReplyId;
	}

	public String getTopicId() {
		return TopicId;
	}

	public void setTopicId(String topicId) {
		TopicId = topicId;
	}

	public String getAnswerId() {
		return AnswerId;
	}

	public void setAnswerId(String answerId) {
		AnswerId = answerId;
	}

	public String getAnswerDetailId() {
		return AnswerDetailId;
	}

	public void setAnswerDetailId(String answerDetailId) {
		AnswerDetailId = answerDetailId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getUpdatedAt() {
		return UpdatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		UpdatedAt = updatedAt;
	}

	public String getCreatedAt() {
		return CreatedAt;
	}

	public void setCreatedAt(String createdAt) {
		CreatedAt = createdAt;
	}

	public int getTeaUserId() {
		return TeaUserId;
	}

	public void setTeaUserId(int teaUserId) {
		TeaUserId = teaUserId;
	}

	public int getStuUserId() {
		return StuUserId;
	}

	public void setStuUserId(int stuUserId) {
		StuUserId = stuUserId;
	}

	@Override
	public boolean equals(Object obj) {
		boolean flag = false;
		if (null != obj && getClass() == obj.getClass()) {
			ReceipRepliesData u = (ReceipRepliesData) obj;
			flag = getAnswerDetailId().equals(u.getAnswerDetailId());
		}
		return flag;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which stays consistent with equals comparing only the id.
		return AnswerDetailId == null ? 0 : AnswerDetailId.hashCode();
	}
}
