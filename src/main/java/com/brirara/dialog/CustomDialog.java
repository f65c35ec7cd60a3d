/*
 * Dialog that, when given a layout resource through the three-argument constructor, inflates it in
 * onCreate; otherwise no content view is set.
 */
package com.brirara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class CustomDialog extends Dialog{
	Context context;
	int layoutResId; 
	public CustomDialog(Context context) {
		super(context);
		this.context = context;

	}
	public CustomDialog(Context context,int theme,int layout) {
		super(context, theme);
		this.context = context;
		layoutResId = layout;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The one-argument constructor leaves layoutResId at 0, which this check treats as "no
		// layout".
		if (layoutResId != 0) {
			setContentView(layoutResId);
		}
	}

}
