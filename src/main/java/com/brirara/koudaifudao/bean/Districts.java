/*
 * Plain public-field record for one district: id, name, pinyin, group name and parent id.
 */
package com.brirara.koudaifudao.bean;

public class Districts {
	public String DistrictGroupName;
	public int DistrictID;
	public String DistrictName;
	public int ParentID;
	public String PinYin;
}
