/*
 * Empty Serializable class: it declares no fields, so an instance carries no data beyond its type.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

public class FriendsCircleReplyList implements Serializable {

	private static final long serialVersionUID = 1L;

}
