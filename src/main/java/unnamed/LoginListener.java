package unnamed;

/**
 * MyAsync 的登录回调（只被保存）
 */
public interface LoginListener {
}
