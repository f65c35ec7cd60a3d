package unnamed;

/**
 * 当前用户的个性签名（主界面创建时建立，签名页读取）
 */
public class SignConstants {
	public static SignConstants instance;
	public String Sign = "";

	public SignConstants() {
		instance = this;
	}
}
