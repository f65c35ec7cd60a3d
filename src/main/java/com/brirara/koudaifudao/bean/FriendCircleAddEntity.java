/*
 * Serializable wrapper around a single int status, read and written through its accessor pair; the
 * field itself has package access.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

public class FriendCircleAddEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
