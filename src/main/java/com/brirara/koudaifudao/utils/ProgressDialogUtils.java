/*
 * Builds a spinner ProgressDialog with the given message but does not show it; it cannot be
 * cancelled by the user, so the caller must dismiss it.
 */
package com.brirara.koudaifudao.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * @ClassName: ProgressDialogUtils
 * @Description: 加载框
 * 
 */
public class ProgressDialogUtils {
	public static ProgressDialog getProgressDialog(Context context,String content){
		ProgressDialog pd=new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(content);
		pd.setCancelable(false);
		return pd;
	}
}
