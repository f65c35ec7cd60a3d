/*
 * A special-course tag: a settable display Name and its numeric TableID.
 */
package com.brirara.koudaifudao.bean;

/**
 * 专题课程类型(标签)
 */
public class SpecialTrainTypeData {
	private String Name;
	private int TableID;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public int getTableID() {
		return TableID;
	}
}
