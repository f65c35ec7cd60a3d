/*
 * Lists chats for sharing. Each row shows the chat icon, or a default head drawable when ChatIcon
 * is empty or lacks "http", and the chat name, falling back to ChatNameAlias when the name is
 * empty. setDatas replaces the held list and redraws, and getCount, getItem and getView all read
 * that same list by position.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.CoachChatInfo;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class ShareCoachAdapter extends BaseAdapter {

	Context mContext;
	List<CoachChatInfo> mDatas;
	int mType;

	public ShareCoachAdapter(Context context, List<CoachChatInfo> data) {
		this.mContext = context;
		this.mDatas = data;

	}

	public void setDatas(List<CoachChatInfo> datas) {
		this.mDatas = datas;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The options give 10-pixel rounded corners, the default image for an empty or failed URI,
	 * memory and disk caching, and RGB_565 bitmaps.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.imgload_default).displayer(new RoundedBitmapDisplayer(10)).showImageOnFail(R.drawable.imgload_default).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final CoachChatInfo item = mDatas.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sharecoach_list_item, null);
			viewHolder.class_cirle_context = (TextView) convertView.findViewById(R.id.class_cirle_context);
			viewHolder.class_cirle_headportrait = (ImageView) convertView.findViewById(R.id.class_cirle_headportrait);
			viewHolder.class_cirle_message_icon = (RelativeLayout) convertView.findViewById(R.id.class_cirle_message_icon);
			viewHolder.class_cirle_name = (TextView) convertView.findViewById(R.id.class_cirle_name);
			viewHolder.sys_roomname = (TextView) convertView.findViewById(R.id.sys_roomname);
			viewHolder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Forced visible on every bind, whatever state the inflated layout or a recycled row left
		// it in.
		viewHolder.class_cirle_message_icon.setVisibility(View.VISIBLE);

		// Values without "http", such as an empty string or a plain name, skip ImageLoader and get
		// the default head drawable instead. The else branch also replaces a picture left in a
		// recycled row.
		if (!StringUtils.isEmpty(item.ChatIcon)&&item.ChatIcon.contains("http")) {
			ImageLoader.getInstance().displayImage(item.ChatIcon, viewHolder.class_cirle_headportrait,RoundedOptions);
		} else {
			viewHolder.class_cirle_headportrait.setImageResource(R.drawable.default_head);
		}

		// ChatName is dereferenced here, so it has to be non-null. Only the empty string switches
		// the row to ChatNameAlias.
		if (!item.ChatName.equals("")) {
			viewHolder.sys_roomname.setText(item.ChatName);
		} else {
			viewHolder.sys_roomname.setText(item.ChatNameAlias);
		}
		viewHolder.class_cirle_name.setVisibility(View.VISIBLE);

		return convertView;
	}

	class ViewHolder {
		RelativeLayout class_cirle_message_icon, shareLayout;
		ImageView class_cirle_headportrait;
		TextView class_cirle_name, class_cirle_context, sys_roomname;
	}
}
