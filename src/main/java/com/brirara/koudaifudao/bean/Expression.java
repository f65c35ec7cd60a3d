/*
 * An emoji entry that pairs a drawable resource id with a name and the code that stands for it in
 * text.
 */
package com.brirara.koudaifudao.bean;

/**
 * 聊天表情：图片资源、名字、在文字中的代码
 */
public class Expression {
	public int drableId;
	public String name;
	public String code;

	public Expression(int drableId, String name, String code) {
		this.drableId = drableId;
		this.name = name;
		this.code = code;
	}

	public int getDrableId() {
		return drableId;
	}
}
