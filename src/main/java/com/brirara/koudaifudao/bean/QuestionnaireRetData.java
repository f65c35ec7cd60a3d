/*
 * One page of question orders; total is reported apart from the list's own size.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * /Question/list 返回
 */
public class QuestionnaireRetData {
	private int total;
	private ArrayList<QuestionnaireData> list;

	public int getTotal() {
		return total;
	}

	public ArrayList<QuestionnaireData> getList() {
		return list;
	}
}
