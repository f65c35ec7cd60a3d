package chat.entity;

import java.io.Serializable;

/**
 * 朋友圈的一条动态
 */
public class InfoList implements Serializable {

	private static final long serialVersionUID = 1L;
}
