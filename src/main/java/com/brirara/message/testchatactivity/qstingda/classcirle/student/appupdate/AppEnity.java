/*
 * Holds one update record as a plain bean that Gson fills by field name, and the getters and
 * setters only read and write those fields.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.appupdate;

public class AppEnity {

	/**
	 * AppUpdate treats 1 as a forced update: the skip checkbox is hidden and declining exits the
	 * process.
	 */
	private int ForceUpdate;
	/**
	 * AppUpdate treats 0 as no update available and any other value as an update.
	 */
	private int Status;
	/**
	 * Gson needs the JSON key to use exactly this spelling.
	 */
	private String VersionNmae;
	private String VersionNum;
	private String Size;
	private String Description;
	/**
	 * Copied into AppUpdate.downloadurl, which the download thread opens.
	 */
	private String FilePath;
	private String AddTime;
	public int getForceUpdate() {
		return ForceUpdate;
	}
	public void setForceUpdate(int forceUpdate) {
		ForceUpdate = forceUpdate;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getVersionNmae() {
		return VersionNmae;
	}
	public void setVersionNmae(String versionNmae) {
		VersionNmae = versionNmae;
	}
	public String getVersionNum() {
		return VersionNum;
	}
	public void setVersionNum(String versionNum) {
		VersionNum = versionNum;
	}
	public String getSize() {
		return Size;
	}
	public void setSize(String size) {
		Size = size;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
}
