/*
 * One content node of a topic: node type, question id and type, body and answer, plus fields the
 * client writes for the student's draft, namely the selection, text, image and click state.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

/**
 * 话题内容节点(nodeType 4 为试题, 5 为付费分隔)，也保存学生的作答草稿
 */
public class TopicSquareContent implements Serializable {
	/**
	 * Serializable with a fixed id, so a node can be stored or handed on together with its draft.
	 */
	private static final long serialVersionUID = 1L;
	private int nodeType;
	private String questionId;
	/**
	 * 1 单选, 2 多选, 3 填空, 4 解答
	 */
	private String questionType;
	private String body;
	private String answer;
	/**
	 * selectedAnswer and text are public and also have setters, so drafts can be written either
	 * way.
	 */
	public String selectedAnswer;
	public String text;
	private String image;
	/**
	 * An int state set by the client; the class gives its values no meaning.
	 */
	private int isClick;

	public int getNodeType() {
		return nodeType;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getQuestionType() {
		return questionType;
	}

	public String getBody() {
		return body;
	}

	public String getAnswer() {
		return answer;
	}

	public String getSelectedAnswer() {
		return selectedAnswer;
	}

	public void setSelectedAnswer(String selectedAnswer) {
		this.selectedAnswer = selectedAnswer;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getIsClick() {
		return isClick;
	}

	public void setIsClick(int isClick) {
		this.isClick = isClick;
	}
}
