/*
 * Paging numbers of a friend list: total count, page size and current page.
 */
package User;

/**
 * 好友列表的分页信息
 */
public class Friend {
	public int total;
	public int size;
	public int cpage;
}
