/*
 * A two-column knowledge-point picker: parents on the left, and the chosen parent's children on
 * the right with an extra first row for all. A choice is handed back through the static PointID
 * and stringBuffer plus a message to the handler given by setHandler; the popup is dismissed
 * before the message is sent. mParent links the two lists, so a child click works only after
 * showChildren has filled the right list.
 */
package com.brirara.koudaifudao.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirara.koudaifudao.bean.ChildKnowledgeData;
import com.brirara.koudaifudao.bean.KnowledgeData;

import java.util.ArrayList;

/**
 * 专题课程筛选: 知识点, 左边一级右边二级。
 * 没有子知识点的一级或某个子知识点: 记下 PointID, 发送 what=5;
 * 子列表的"全部": stringBuffer 为该一级下所有子知识点id(逗号分隔), 发送 what=4, obj 为"全部"。
 */
public class SelectKnowledgePopupWindow extends PopupWindow {
	/**
	 * Static, so the last choice is shared by every instance and outlives the popup; readers take
	 * it after the message arrives.
	 */
	public static int PointID = 0;
	/**
	 * Replaced with a new buffer on each all choice; a single-point choice leaves it as it was.
	 */
	public static StringBuffer stringBuffer = new StringBuffer();
	private Handler mHandler;
	private Context mContext;
	private ListView childList;
	private KnowledgeData mParent;

	public SelectKnowledgePopupWindow(Context context, final ArrayList<KnowledgeData> knowledgeData) {
		super(context);
		mContext = context;
		ArrayList<String> names = new ArrayList<String>();
		for (KnowledgeData data : knowledgeData) {
			names.add(data.getName());
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(0xffffffff);
		ListView parentList = new ListView(context);
		childList = new ListView(context);
		childList.setBackgroundColor(0xffeeeeee);
		// Equal weights give each list half the width.
		layout.addView(parentList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(childList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		parentList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KnowledgeData data = knowledgeData.get(position);
				// A parent without children is chosen at once; otherwise its children fill the
				// right list.
				if (data.getChild() == null || data.getChild().isEmpty()) {
					choose(data.getPointID(), data.getName());
				} else {
					showChildren(data);
				}
			}
		});
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the all row that showChildren puts first.
				if (position == 0) {
					stringBuffer = new StringBuffer();
					for (ChildKnowledgeData child : mParent.getChild()) {
						// A comma goes only between ids, e.g. children 7, 8 and 9 give 7,8,9.
						if (stringBuffer.length() > 0) {
							stringBuffer.append(",");
						}
						stringBuffer.append(child.getPointID());
					}
					// In the all case PointID becomes the parent's id.
					PointID = mParent.getPointID();
					dismiss();
					if (mHandler != null) {
						mHandler.sendMessage(mHandler.obtainMessage(4, "全部"));
					}
				} else {
					// Subtract one for the all row: position 2 maps to child index 1.
					ChildKnowledgeData child = mParent.getChild().get(position - 1);
					choose(child.getPointID(), child.getName());
				}
			}
		});
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	private void showChildren(KnowledgeData data) {
		mParent = data;
		ArrayList<String> names = new ArrayList<String>();
		names.add("全部");
		for (ChildKnowledgeData child : data.getChild()) {
			names.add(child.getName());
		}
		childList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
	}

	/**
	 * Shared by parent and child picks: record the id, close, then send what=5 with the name.
	 */
	private void choose(int pointId, String name) {
		PointID = pointId;
		dismiss();
		if (mHandler != null) {
			mHandler.sendMessage(mHandler.obtainMessage(5, name));
		}
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}
}
