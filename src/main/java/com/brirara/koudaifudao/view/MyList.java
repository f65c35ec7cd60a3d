/*
 * A ListView that installs MyListListener as its scroll listener from both constructors; a later
 * setOnScrollListener call would replace it.
 */
package com.brirara.koudaifudao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 未读消息列表：滚动时收起已滑开的删除按钮
 */
public class MyList extends ListView {

	public MyList(Context context) {
		this(context, null);
	}

	public MyList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new MyListListener(this));
	}
}
