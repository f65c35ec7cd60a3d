/*
 * Callback that receives a registration reply as a code string and a message.
 */
package unnamed;

/**
 * MyAsync 应答：注册结果
 */
public interface RegisterResultListener {

	void onRegisterResponse(String code, String msg);
}
