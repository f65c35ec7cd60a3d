/*
 * A serializable pair of image and video addresses for one blackboard item.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

/**
 * 板书(图片和视频地址)
 */
public class BlackboardData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String image;
	public String video;
}
