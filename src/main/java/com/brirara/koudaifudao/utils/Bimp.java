/*
 * Keeps picked-image state in static fields, so every screen in the process reads and changes the
 * same lists and values.
 */
package com.brirara.koudaifudao.utils;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;

/**
 * 选图和画板之间传递的图片: drr 为选中的图片路径
 */
public class Bimp {
	public static int max = 0;
	public static boolean act_bool = true;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
}
