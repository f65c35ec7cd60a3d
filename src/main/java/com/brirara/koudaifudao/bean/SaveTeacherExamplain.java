/*
 * Serializable teacher explanation made of a text part and a list of BlackboardData entries, both
 * public fields.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 老师讲题信息实体
 */
public class SaveTeacherExamplain implements Serializable{
	private static final long serialVersionUID = 1L;
	public String text;
	//blackboard类型
	public ArrayList<BlackboardData> blackboard;
}
