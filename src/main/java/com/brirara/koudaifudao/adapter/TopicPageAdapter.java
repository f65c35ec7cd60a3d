/*
 * Reuses GridPictureAdapter unchanged, so it shows up to nine center-cropped cover images from the
 * given list.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;

import com.brirara.koudaifudao.bean.CoverImageData;

import java.util.List;

/**
 * 我的话题列表中的封面图片九宫格
 */
public class TopicPageAdapter extends GridPictureAdapter {

	public TopicPageAdapter(Context context, List<CoverImageData> images) {
		super(context, images);
	}
}
