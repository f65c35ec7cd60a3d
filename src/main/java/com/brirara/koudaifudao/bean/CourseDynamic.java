package com.brirara.koudaifudao.bean;

/**
 * xmpp headline 推送的课程动态：id 用于回执，body 存入本地
 */
public class CourseDynamic {
	public String id;
	public CourseDynamicInfo body;
}
