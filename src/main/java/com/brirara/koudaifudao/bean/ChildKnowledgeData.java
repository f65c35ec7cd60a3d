/*
 * A read-only pair of a name and a numeric id, with getters and no setters.
 */
package com.brirara.koudaifudao.bean;

/**
 * 子知识点
 */
public class ChildKnowledgeData {
	private String Name;
	private int PointID;

	public String getName() {
		return Name;
	}

	public int getPointID() {
		return PointID;
	}
}
