/*
 * Serializable container for a list of saved work answers, each holding an answer and its question
 * and task part identifiers as strings.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.entity;

import java.io.Serializable;
import java.util.List;

public class WorkSaveBean implements Serializable{
	/**
	 * The list is null until setList is called.
	 */
	List< WorkSaveBeanList> list;

	
	public List<WorkSaveBeanList> getList() {
		return list;
	}


	public void setList(List<WorkSaveBeanList> list) {
		this.list = list;
	}


	/**
	 * Each call returns a new, empty item bound to this bean, and the item is not added to list.
	 */
	public WorkSaveBeanList getWorkSaveList(){
		return new WorkSaveBeanList();
	}

	
	/**
	 * Because this is a non-static inner class, each item holds a reference to its enclosing
	 * WorkSaveBean, so serializing an item also writes that bean.
	 */
	public class WorkSaveBeanList implements Serializable{
		String Answer;
		String QuestionInfoID;
		String TaskPartQuestionRID;
		String Taskpartid;
		
		
		
		public String getAnswer() {
			return Answer;
		}
		public void setAnswer(String answer) {
			Answer = answer;
		}
		public String getQuestionInfoID() {
			return QuestionInfoID;
		}
		public void setQuestionInfoID(String questionInfoID) {
			QuestionInfoID = questionInfoID;
		}
		public String getTaskPartQuestionRID() {
			return TaskPartQuestionRID;
		}
		public void setTaskPartQuestionRID(String taskPartQuestionRID) {
			TaskPartQuestionRID = taskPartQuestionRID;
		}
		public String getTaskpartid() {
			return Taskpartid;
		}
		public void setTaskpartid(String taskpartid) {
			Taskpartid = taskpartid;
		}
		
		
	}
	
}
