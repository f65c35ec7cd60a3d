/*
 * Makes the grid measure to the full height of all its rows instead of scrolling, so it can sit
 * inside another scrolling container.
 */
package com.brirara.koudaifudao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：在 ScrollView / ListView 里按内容全高显示
 */
public class ChatInfoGridView extends GridView {

	public ChatInfoGridView(Context context) {
		super(context);
	}

	public ChatInfoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is a huge size that still fits in a MeasureSpec's size bits
		// without touching the mode bits, and AT_MOST lets the grid report the height its content
		// needs.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
