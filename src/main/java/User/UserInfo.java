/*
 * A user record stored in the userinfo table; through subclasses and a copied config, its columns
 * also make up the friend, applyfriend and publicuser tables. Only fields marked DatabaseField are
 * stored. Distance, Checked, recommend, kjimg and the list helpers name, sortLetters and tag live
 * only in memory and are empty when a row is read back.
 */
package User;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户（本地表：登录用户；同一结构的 friend 表存好友）
 */
@DatabaseTable(tableName = "userinfo")
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key, so each table built from this class holds one row per user id.
	 */
	@DatabaseField(id = true)
	public int Userid;
	@DatabaseField
	public String NickName;
	@DatabaseField
	public String Avatar;
	// 1学生；2、4老师
	@DatabaseField
	public int UserRole;
	@DatabaseField
	public String Grade;
	@DatabaseField
	public String Subject;
	@DatabaseField
	public String Sex;
	@DatabaseField
	public String Sign;
	@DatabaseField
	public String Phone;
	@DatabaseField
	public String Province;
	@DatabaseField
	public String City;
	@DatabaseField
	public String District;
	@DatabaseField
	public String QRCodeImg;
	@DatabaseField
	public String BackgroundImg;
	@DatabaseField
	public int IdentStatus;
	@DatabaseField
	public int IsFriend;
	// 备注名
	@DatabaseField
	public String monicker;
	public int Distance;
	public int Checked;
	// 1 好友；2 推荐
	public int recommend;
	// 课件封面
	public String kjimg;

	/**
	 * getUserId and getUserid both return the same Userid field.
	 */
	public int getUserId() {
		return Userid;
	}

	public int getUserid() {
		return Userid;
	}

	public String getNickName() {
		return NickName;
	}

	public String getAvatar() {
		return Avatar;
	}

	public int getUserRole() {
		return UserRole;
	}

	public String getSex() {
		return Sex;
	}

	public String getSign() {
		return Sign;
	}

	public String getProvince() {
		return Province;
	}

	public String getCity() {
		return City;
	}

	public String getDistrict() {
		return District;
	}

	public String getQRCodeImg() {
		return QRCodeImg;
	}

	public String getBackgroundImg() {
		return BackgroundImg;
	}

	public int getIsFriend() {
		return IsFriend;
	}

	public int getDistance() {
		return Distance;
	}

	public String getMonicker() {
		return monicker;
	}

	// 通讯录显示名（备注优先）、拼音首字母与选人页的选中标记（"1" 选中），不入库
	public String name;
	/**
	 * Private but not stored, like name; callers reach it only through the getter and setter.
	 */
	private String sortLetters;
	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
