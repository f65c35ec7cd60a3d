/*
 * Adds no behaviour of its own; both constructors pass straight to NewRoundAngleImageView, so the
 * two classes draw the same way.
 */
package com.brirara.koudaifudao.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片，同 NewRoundAngleImageView
 */
public class RoundCornerImageView extends NewRoundAngleImageView {

	public RoundCornerImageView(Context context) {
		super(context);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
