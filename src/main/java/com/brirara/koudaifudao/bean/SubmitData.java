/*
 * Answer-sheet summary counts plus the per-question SubInfo items sent on submit.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * 提交答题卡(/topic/newanswer 的 content)
 */
public class SubmitData {
	public int answerCount;
	public int questionCount;
	public int correctCount;
	public int errorCount;
	public ArrayList<SubInfo> items;
}
