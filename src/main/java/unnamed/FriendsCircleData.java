/*
 * Gson target for the page-count field of a friend-circle page response.
 */
package unnamed;

/**
 * 朋友圈一页的应答：共有几页
 */
public class FriendsCircleData {
	public int maxpage;
}
