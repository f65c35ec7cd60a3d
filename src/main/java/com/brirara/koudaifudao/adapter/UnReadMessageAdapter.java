/*
 * Lists unread friend-circle notifications as horizontally scrollable rows, each hiding a delete
 * button on its right. When a touch is released, the row snaps fully open or closed depending on
 * how far it was dragged, and the opened position is stored in the static selectedPosition. Delete
 * removes the item and resets that field to -1. Taps on the row content go to the caller's
 * listener, which finds the message on the content view's tag.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.MessageEntitiy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 朋友圈未读消息：左滑露出删除按钮，同一时间只开一行（selectedPosition）
 */
public class UnReadMessageAdapter extends BaseAdapter {
	/**
	 * Static, so every instance shares it; the constructor sets it back to -1, meaning no row is
	 * open.
	 */
	public static int selectedPosition = -1;
	private Context mContext;
	private List<MessageEntitiy> mList;
	private View.OnClickListener itemClick;

	public UnReadMessageAdapter(Context context, List<MessageEntitiy> list, View.OnClickListener itemClick) {
		mContext = context;
		mList = list;
		this.itemClick = itemClick;
		selectedPosition = -1;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.unread_message_item, null);
		}
		final HorizontalScrollView row = (HorizontalScrollView) convertView;
		View content = row.findViewById(R.id.unread_content);
		// Content is set to the full screen width, so the delete button starts entirely off screen
		// to the right.
		content.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels;
		final View delete = row.findViewById(R.id.unread_delete);
		// A recycled row may still be scrolled open, so each bind closes it.
		row.scrollTo(0, 0);
		// Empty message content is shown as 赞了你, and a missing circle is shown as an empty string.
		MessageEntitiy item = mList.get(position);
		if (item.getFromUser() != null) {
			((TextView) row.findViewById(R.id.unread_name)).setText(item.getFromUser().NickName);
			ImageLoader.getInstance().displayImage(item.getFromUser().Avatar,
					(ImageView) row.findViewById(R.id.unread_avatar));
		}
		((TextView) row.findViewById(R.id.unread_text)).setText(
				StringUtils.isEmpty(item.getContent()) ? "赞了你" : item.getContent());
		((TextView) row.findViewById(R.id.unread_time)).setText(item.getAddTime());
		((TextView) row.findViewById(R.id.unread_circle)).setText(
				item.getCircle() == null ? "" : item.getCircle().Comment);
		// The message rides on the tag so the shared itemClick listener can tell which one was
		// tapped.
		content.setTag(item);
		content.setOnClickListener(itemClick);
		row.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// The row snaps open once it passes half the button width. With a 160px
					// button, a release at scrollX 80 or more scrolls to 160, and anything less
					// scrolls back to 0.
					if (row.getScrollX() >= delete.getWidth() / 2) {
						row.smoothScrollTo(delete.getWidth(), 0);
						selectedPosition = position;
					} else {
						row.smoothScrollTo(0, 0);
					}
					// Returning true consumes the up or cancel event, so the scroll view's own
					// handling of it does not run after the snap.
					return true;
				}
				return false;
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the item at the position captured at bind time, then redraws so the
				// remaining rows rebind with their new positions.
				mList.remove(position);
				selectedPosition = -1;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
