/*
 * Every callback does nothing by default, so a subclass overrides just the overloads its request
 * uses.
 */
package unnamed;

import User.UserInfo;

/**
 * MyAsync 的应答回调；按请求只需覆盖用到的方法
 */
public abstract class UserInfoListener {

	public void success(UserInfo userInfo) {
	}

	public void finish() {
	}

	public void finish(int state) {
	}

	public void finish(int state, UserInfo userInfo) {
	}

	public void finish(String messageJson) {
	}
}
