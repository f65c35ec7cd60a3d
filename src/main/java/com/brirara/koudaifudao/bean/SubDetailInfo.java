/*
 * An answer body: a chosen option, or free text with image strings.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * 一道题的作答: 选项，或文字加图片
 */
public class SubDetailInfo {
	public String option;
	public String text;
	public ArrayList<String> imgs;
}
