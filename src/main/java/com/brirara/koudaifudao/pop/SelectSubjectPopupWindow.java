/*
 * A popup list of three school stages; tapping one dismisses it and sends the stage name to the
 * handler given by setHandler.
 */
package com.brirara.koudaifudao.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 专题课程筛选: 学段。选中后发送 what=2, obj 为学段名
 */
public class SelectSubjectPopupWindow extends PopupWindow {
	/**
	 * Serves as both the adapter data and the lookup, so a click position indexes it directly.
	 */
	private static final String[] STAGES = { "小学", "初中", "高中" };
	private Handler mHandler;

	public SelectSubjectPopupWindow(Context context) {
		super(context);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(0xffffffff);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, STAGES));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// With no handler set, the choice is dropped after the popup closes.
				if (mHandler != null) {
					// Position 1, for example, sends the middle stage as obj with what=2.
					Message msg = mHandler.obtainMessage(2, STAGES[position]);
					mHandler.sendMessage(msg);
				}
			}
		});
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A transparent background drawable lets outside touches dismiss the popup on older
		// platform versions.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}
}
