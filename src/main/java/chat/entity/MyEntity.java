/*
 * Reply holding the list of friend circle posts, read only through getList.
 */
package chat.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 朋友圈列表应答
 */
public class MyEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	ArrayList<InfoList> list;

	public ArrayList<InfoList> getList() {
		return list;
	}
}
