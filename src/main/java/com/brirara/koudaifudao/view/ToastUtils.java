package com.brirara.koudaifudao.view;

import android.content.Context;

public class ToastUtils {
	private static HeaderToast headerToast;
	/**
	 * 自定义提示框，包括标题和内容字符串
	 * @param Title 标题
	 * @param toast 内容
	 */
	public static void showWithCustomTitle(Context context,String Title, String toast) {
		headerToast = new HeaderToast(context);
		headerToast.showWithCustomTitle(Title, toast);
	}
	
	/**
	 * 自定义提示框
	 * @param toast 内容
	 */
	public static void show(Context context,String toast){
		headerToast = new HeaderToast(context);
		headerToast.show(toast); 
	}
}
