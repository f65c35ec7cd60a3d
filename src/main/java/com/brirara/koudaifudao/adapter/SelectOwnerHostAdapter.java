/*
 * Backs a list of friends in which one row can be marked. Each row shows the avatar with rounded
 * corners through ImageLoader, the nickname, a role icon for two role codes, and two mark images
 * that show only while that row's entry in selsctFlag is 1. setFlags moves the single mark and
 * redraws. setDatas swaps the list and resizes the flag array to the new size, so getView can
 * index it by position. Marks belong to positions, not to FriendInfo objects.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.FriendInfo;

import java.util.Arrays;
import java.util.List;

public class SelectOwnerHostAdapter extends BaseAdapter {

	Context mContext;
	List<FriendInfo> mDatas;
	boolean misdel = false;
	int[] selsctFlag;

	public SelectOwnerHostAdapter(Context mContext, List<FriendInfo> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		// The array is sized from the list given here and resized in setDatas. Each entry is 0 (unmarked) or 1
		// (marked), indexed by list position.
		selsctFlag = new int[mDatas.size()];
		for (int i = 0; i < selsctFlag.length; i++) {
			selsctFlag[i] = 0;
		}
	}
	
	/**
	 * Every mark is cleared before pos is set, so only one row stays marked. pos must be below the
	 * size of the current list.
	 */
	public void setFlags(int pos) {
		for (int i = 0; i < selsctFlag.length; i++) {
			selsctFlag[i] = 0;
		}
		selsctFlag[pos] = 1;
		notifyDataSetChanged();
	}

	public void setDatas(List<FriendInfo> mDatas2) {
		mDatas = mDatas2;
		// Arrays.copyOf keeps existing flags by position. Growing from 3 to 5 fills positions 3
		// and 4 with 0, and shrinking to 2 drops a mark held at position 2. A mark stays on its
		// index even if the new list orders its friends differently.
		selsctFlag = Arrays.copyOf(selsctFlag, mDatas2.size());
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
	 * Every row uses these options: 10-pixel rounded corners, the default image for an empty or
	 * failed URI, memory and disk caching, and RGB_565 bitmaps, which take half the memory of
	 * ARGB_8888.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.imgload_default).displayer(new RoundedBitmapDisplayer(10)).showImageOnFail(R.drawable.imgload_default).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		FriendInfo item = mDatas.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_owner_host_item, null);
			viewHolder.headportrait = (ImageView) convertView.findViewById(R.id.image_item_headportrait);
			viewHolder.role = (ImageView) convertView.findViewById(R.id.image_item_role);
			viewHolder.name = (TextView) convertView.findViewById(R.id.text_item_name);
			viewHolder.select = (ImageView) convertView.findViewById(R.id.select);
			viewHolder.select_g = (ImageView) convertView.findViewById(R.id.select_g);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(item.Avatar, viewHolder.headportrait, RoundedOptions);
		// Both mark views are set on every bind, because a recycled row may still show the mark
		// from the position it held before.
		if(selsctFlag[position] == 0) {
			viewHolder.select.setVisibility(View.GONE);
			viewHolder.select_g.setVisibility(View.GONE);
		}else {
			viewHolder.select.setVisibility(View.VISIBLE);
			viewHolder.select_g.setVisibility(View.VISIBLE);
		}
		viewHolder.name.setText(item.NickName);
		// Made visible first so that a row recycled from a hidden-role row shows its icon again.
		// Codes 2 and 4 each pick an icon, and any other code hides it.
		viewHolder.role.setVisibility(View.VISIBLE);
		switch (item.UserRole) {
		case 2:
			viewHolder.role.setImageResource(R.drawable.icon_gold);
			break;
		case 4:
			viewHolder.role.setImageResource(R.drawable.icon_greent);
			break;

		default:
			viewHolder.role.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}

	class ViewHolder {
		ImageView headportrait ,select,select_g;
		ImageView role;
		TextView name;
	}

}
