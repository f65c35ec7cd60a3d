package unnamed;

/**
 * 资料页共享的会话状态（UserDetailsActivity.sharedState）
 */
public interface ChatStateCallback {
}
