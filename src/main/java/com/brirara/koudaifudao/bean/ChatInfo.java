/*
 * Adds nothing to CoachChatInfo except its own serial version id.
 */
package com.brirara.koudaifudao.bean;

/**
 * 动态里分享的辅导群，内容同 CoachChatInfo
 */
public class ChatInfo extends CoachChatInfo {

	private static final long serialVersionUID = 1L;
}
