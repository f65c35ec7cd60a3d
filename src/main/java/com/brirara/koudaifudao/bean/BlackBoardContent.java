/*
 * Holds the text of a teacher's explanation and its list of blackboard image and video entries.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * 老师讲题内容
 */
public class BlackBoardContent {
	public String text;
	public ArrayList<BlackboardData> blackboard;
}
