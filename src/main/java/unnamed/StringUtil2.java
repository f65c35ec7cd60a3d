package unnamed;

/**
 * 字符串判断
 */
public class StringUtil2 {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/**
	 * 本地文件路径（非 http 地址）
	 */
	public static boolean isLocalUrl(String url) {
		return !isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://");
	}
}
