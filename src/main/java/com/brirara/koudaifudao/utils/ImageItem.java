/*
 * Serializable holder for one picked image's id, paths, selection flag and an optional decoded
 * Bitmap.
 */
package com.brirara.koudaifudao.utils;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 选择图片时的图片属性
 * 
 *
 */
public class ImageItem  implements Serializable { 
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	/**
	 * Transient, so a deserialized item has a null bitmap.
	 */
	public transient Bitmap bitmap;

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
