/*
 * Shows a grid of chat-board recordings as square thumbnails, each with a send time and a
 * selection box. Tapping a thumbnail opens PlayChatBoardActivity with the recording's fields, or
 * shows a toast when the recording has no video. Tapping the box makes that cell the single
 * selected one, redraws the grid, and posts the recording's fields in a Bundle to the Handler from
 * the constructor. Selection lives in isflag, indexed by the same positions as messageInfo.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.PlayChatBoardActivity;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private int screenWidth, width = 150, height = 150;

	public ArrayList<String> mCourseImagePathList;
	public ArrayList<String> mCourseWareDateList;
	public ArrayList<String> mCourseWareVedioList;
	public ArrayList<String> mCourseWareTimeList;
	public ArrayList<String> mCourseWareRightDateList;
	public ArrayList<String> mCourseWareUrlList;
	
	List<MessageInfo> messageInfo;
	private Handler mHandler;
	/**
	 * Holds one selection flag per message, sized from the list when the adapter is built; after
	 * any setflag call at most one flag is true.
	 */
	boolean[] isflag;

	public CourseGridAdapter(Context context, List<MessageInfo> msgInfo,
			Handler handler, int screenwidth) {
		mContext = context;
		screenWidth = screenwidth;
		messageInfo = msgInfo;
		mHandler = handler;
		mLayoutInflater = LayoutInflater.from(context);
		isflag = new boolean[msgInfo.size()];
		for (int i = 0; i < isflag.length; i++) {
			isflag[i] = false;
		}
	}

	@Override
	public int getCount() {
		return messageInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_gridview_display_image, null);
			holder.imageview_thumbnail = (ImageView) convertView
					.findViewById(R.id.imageview_thumbnail);
			holder.iv_selectstatus = (CheckBox) convertView
					.findViewById(R.id.iv_selectstatus);
			holder.tv_send_time = (TextView) convertView
					.findViewById(R.id.tv_send_time);
			ViewGroup.LayoutParams para;
			para = holder.imageview_thumbnail.getLayoutParams();
			// Thumbnails are squared to a third of the screen width; for example, 1080 px gives
			// 360×360. This runs only on inflation, and recycled cells keep the size.
			para.height = screenWidth/3;
			para.width = para.height;
			holder.imageview_thumbnail.setLayoutParams(para);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// getDate is parsed as a long for getChatTime1; the same string is also passed on unparsed
		// as "chatDate".
		String datetime = TimeUtil.getChatTime1(Long.parseLong(messageInfo.get(position).getDate()));
		holder.tv_send_time.setText(datetime);
		ImageLoader.getInstance().displayImage(
				messageInfo.get(position).getImage(),
				holder.imageview_thumbnail);
		holder.imageview_thumbnail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "null.mp4" marks a recording without video; such cells show the toast "该课件为空!"
				// instead of opening the player.
				if (!messageInfo.get(position).getVideo()
						.equals("null.mp4")) {
					Intent intent = new Intent(mContext,
							PlayChatBoardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("videoUrl", messageInfo
							.get(position).getVideo());
					bundle.putString("chatDate", messageInfo
							.get(position).getDate());
					bundle.putString("chatName", messageInfo
							.get(position).getNikeName());
					bundle.putString("headPhoto", messageInfo
							.get(position).getHeadPortrait());
					bundle.putString("ImageUrl", messageInfo
							.get(position).getImage());
					bundle.putInt("ChatId", messageInfo.get(position).getChatId());
					bundle.putString("musicTime", messageInfo
							.get(position).getMusicTime());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "该课件为空!", Toast.LENGTH_SHORT).show();
				}

			}
		});
		holder.iv_selectstatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setflag always makes this position true, so "isShowToast" in the bundle below is
				// always true for this click. notifyDataSetChanged rebinds every cell, so the
				// previously selected box switches back to the unselected drawable.
				setflag(position);
				notifyDataSetChanged();
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putBoolean("isShowToast", isflag[position]);
				b.putString("ImageUrl", messageInfo.get(position).getImage());
				b.putString("VedioUrl", messageInfo.get(position).getVideo());
				b.putInt("ChatId", messageInfo.get(position).getChatId());
				b.putString("chatDate", messageInfo.get(position).getDate());
				b.putString("chatName", messageInfo.get(position).getNikeName());
				b.putString("headPhoto", messageInfo.get(position).getHeadPortrait());
				b.putString("musicTime", messageInfo
						.get(position).getMusicTime());
				b.putInt("position", position);
				msg.setData(b);
				// sendToTarget delivers to mHandler because the message came from its
				// obtainMessage; the receiver reads the keys set above, including "position".
				msg.sendToTarget();
			}
		});
		
		// The drawable is chosen from isflag on every bind, so recycled cells show their own
		// position's state.
		if (isflag[position]) {
			holder.iv_selectstatus.setButtonDrawable(R.drawable.xuanzhong720);
		} else {
			holder.iv_selectstatus.setButtonDrawable(R.drawable.weixuan720);
		}
		return convertView;
	}

	/**
	 * Clears every flag except the one at index; for example, length 4 and index 2 gives
	 * [false,false,true,false]. An index outside the array leaves all flags false.
	 */
	void setflag(int index) {
		for (int i = 0; i < isflag.length; i++) {
			if (i == index) {
				isflag[i] = true;
			} else {
				isflag[i] = false;
			}
		}

	}

	class Holder {
		public ImageView imageview_thumbnail;
		public CheckBox iv_selectstatus;
		public TextView tv_send_time;
	}

}
