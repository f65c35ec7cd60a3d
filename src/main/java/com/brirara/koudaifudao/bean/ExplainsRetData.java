/*
 * Holds one explanation record tied to a question id, with its blackboard content and a long
 * creation time, behind private fields and getter/setter pairs. Unlike most beans here it does not
 * implement Serializable.
 */
package com.brirara.koudaifudao.bean;

public class ExplainsRetData {
	private String explainId;
	private String questionId;
	private BlackBoardContent content;
	private long createdAt;

	public String getExplainId() {
		return explainId;
	}

	public void setExplainId(String explainId) {
		this.explainId = explainId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public BlackBoardContent getContent() {
		return content;
	}

	public void setContent(BlackBoardContent content) {
		this.content = content;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

}
