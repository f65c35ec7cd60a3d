package unnamed;

/**
 * MyAsync 应答：账号状态
 */
public interface StatusListener {

	void onStatusChanged(int status);
}
