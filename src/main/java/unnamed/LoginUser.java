/*
 * Holds the signed-in user for the rename page; the field is null until a caller sets it.
 */
package unnamed;

import User.UserInfo;

/**
 * 打开改名页前由调用方放入的登录用户
 */
public class LoginUser {
	public static UserInfo user;
}
