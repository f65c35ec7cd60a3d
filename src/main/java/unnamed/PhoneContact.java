/*
 * Holds one address-book entry for the add-phone-friend page. sortLetters defaults to "#" and type
 * to 1, and the constructor ignores its argument.
 */
package unnamed;

import User.UserInfo;

import com.brirara.koudaifudao.AddPhoneFriendActivity;

/**
 * 通讯录中的一个联系人；type 0 手机号，1 其他号码，2 已注册（user 为其资料）
 */
public class PhoneContact {
	public String name;
	public String number;
	public int type = 1;
	public String sortLetters = "#";
	public UserInfo user;

	public PhoneContact(AddPhoneFriendActivity activity) {
	}
}
