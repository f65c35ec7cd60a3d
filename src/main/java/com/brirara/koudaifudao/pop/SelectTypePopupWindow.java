/*
 * Shows a full-width, focusable popup list of type names built from the given list in the same
 * order, so a tapped row's position indexes straight back into that list. On a tap it stores the
 * entry's table ID in the public TableID field, closes itself and then, if setHandler has been
 * called, sends a message with what 3 and the entry's name as obj, so a handler can read TableID
 * when that message arrives.
 */
package com.brirara.koudaifudao.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirara.koudaifudao.bean.SpecialTrainTypeData;

import java.util.ArrayList;

/**
 * 专题课程筛选: 类型。选中后记下 TableID ("全部"为0) 并发送 what=3, obj 为类型名
 */
public class SelectTypePopupWindow extends PopupWindow {
	/**
	 * Stays 0 until a row is tapped; afterwards holds the last chosen entry's table ID.
	 */
	public int TableID = 0;
	private Handler mHandler;

	public SelectTypePopupWindow(Context context, final ArrayList<SpecialTrainTypeData> typeData) {
		super(context);
		ArrayList<String> names = new ArrayList<String>();
		for (SpecialTrainTypeData data : typeData) {
			names.add(data.getName());
		}
		ListView listView = new ListView(context);
		listView.setBackgroundColor(0xffffffff);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// TableID is set before the message is sent, so a handler reading it sees the new
				// value.
				TableID = typeData.get(position).getTableID();
				dismiss();
				if (mHandler != null) {
					mHandler.sendMessage(mHandler.obtainMessage(3, typeData.get(position).getName()));
				}
			}
		});
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A transparent background drawable together with outside-touchable lets a tap outside the
		// list dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}
}
