/*
 * A serializable holder for a single cover image URL, read through getUrl.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

/**
 * 封面图片
 */
public class CoverImageData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;

	public String getUrl() {
		return url;
	}
}
