/*
 * Holds one student answer record: the answer-detail, answer and question ids, the question type,
 * the student id, the submitted answer text, an integer Correct value, and whether a reply exists.
 * The accessors read and write the fields directly.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

public class ReceiptData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * AnswerDetailId:答疑ID； QuestionId:题目ID；
	 * QuestionType:题目类型；
	 * StuUserId:学生学号；StuAnswer:学生答案；
	 * Correct:是否正确；
	 */
	private String AnswerDetailId;

	private String QuestionId;

	private String AnswerId;
	private int QuestionType;

	private int StuUserId;

	private String StuAnswer;

	private int Correct;

	/**
	 * IsReply is false until it is set.
	 */
	private boolean IsReply;
	
	
	/**
	 * The getter is named isIsReply, so bean tools that derive property names from accessors see a
	 * property called isReply.
	 */
	public boolean isIsReply() {
		return IsReply;
	}

	public void setIsReply(boolean isReply) {
		IsReply = isReply;
	}

	public String getAnswerDetailId() {
		return AnswerDetailId;
	}

	public void setAnswerDetailId(String answerDetailId) {
		AnswerDetailId = answerDetailId;
	}

	public String getQuestionId() {
		return QuestionId;
	}

	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}

	public int getQuestionType() {
		return QuestionType;
	}

	public void setQuestionType(int questionType) {
		QuestionType = questionType;
	}

	public int getStuUserId() {
		return StuUserId;
	}

	public void setStuUserId(int stuUserId) {
		StuUserId = stuUserId;
	}

	public int getCorrect() {
		return Correct;
	}

	public void setCorrect(int correct) {
		Correct = correct;
	}
	public String getStuAnswer() {
		return StuAnswer;
	}

	public void setStuAnswer(String stuAnswer) {
		StuAnswer = stuAnswer;
	}

	public String getAnswerId() {
		return AnswerId;
	}

	public void setAnswerId(String answerId) {
		AnswerId = answerId;
	}

}
