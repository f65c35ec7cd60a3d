/*
 * One answered question: its id, question type and answer details.
 */
package com.brirara.koudaifudao.bean;

/**
 * 提交答题卡中的一道题
 */
public class SubInfo {
	public String id;
	public int type;
	public SubDetailInfo answer;
}
