package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

public class KnowledgeData {
	private String Name;
	private int PointID;
	/**
	 * pid is lower-case while the other fields are capitalized; name-based mapping depends on this
	 * exact casing.
	 */
	private int pid;
	/**
	 * May be null; getChild returns this list itself, so caller changes show up here.
	 */
	private ArrayList<ChildKnowledgeData> Child;

	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}
	
	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.Name = name;
	}

	/**
	 * @return the pointID
	 */
	public int getPointID() {
		return PointID;
	}

	/**
	 * @param pointID
	 *            the pointID to set
	 */
	public void setPointID(int pointID) {
		this.PointID = pointID;
	}

	/**
	 * @return the pid
	 */
	public int getPid() {
		return pid;
	}

	/**
	 * @param pid
	 *            the pid to set
	 */
	public void setPid(int pid) {
		this.pid = pid;
	}

	/**
	 * @return the child
	 */
	public ArrayList<ChildKnowledgeData> getChild() {
		return Child;
	}

	/**
	 * @param child
	 *            the child to set
	 */
	public void setChild(ArrayList<ChildKnowledgeData> child) {
		this.Child = child;
	}
}
