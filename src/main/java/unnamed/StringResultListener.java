package unnamed;

/**
 * MyAsync 应答：原始应答
 */
public interface StringResultListener {

	void onStringReceived(String content);
}
