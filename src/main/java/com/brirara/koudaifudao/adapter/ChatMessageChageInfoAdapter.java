/*
 * Binds a grid of chat group members, each with avatar, name and role badge, plus add and delete
 * tiles that use the same item type. A delete-mode flag decides whether removable members show a
 * delete mark. Avatar taps are handed to the caller's OnItemListener together with that flag.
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
import com.brirara.koudaifudao.bean.MemberInfo;
import com.brirara.koudaifudao.bean.UserInfo;

import java.util.List;

public class ChatMessageChageInfoAdapter extends BaseAdapter {
	
	Context mContext;
	List<MemberInfo> mDatas;
	OnItemListener mListener;
	// 判断是否是删除状态
	boolean misdel = false;
	UserInfo muser;
	/**
	 * Rounded avatars with 10 px corners, the default image for empty or failed URIs, cached in
	 * memory and on disk, decoded as RGB_565 to use half the memory per pixel of ARGB_8888.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.imgload_default)
			.displayer(new RoundedBitmapDisplayer(10))
			.showImageOnFail(R.drawable.imgload_default).cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisk(true).build();
	public interface OnItemListener {
		/** 点击头像时回调，isdel 为当前是否处于删除状态 */
		void OnTouchItemEvent(View v, int position, boolean isdel);
	}

	public ChatMessageChageInfoAdapter(Context mContext,
			List<MemberInfo> mDatas, OnItemListener mListener, UserInfo user) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
		this.mListener = mListener;
		muser = user;
	}

	public void setDatas(List<MemberInfo> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}
	/**
	 * The flag is read only while rows are bound and this method does not refresh, so the grid
	 * shows the change after the next setDatas or notifyDataSetChanged.
	 */
	public void SetDelFlag(boolean isdle){
		misdel = isdle;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MemberInfo item = mDatas.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.chatmessage_chage_grid_item, null);
			viewHolder.headportrait = (ImageView) convertView
					.findViewById(R.id.image_item_headportrait);
			viewHolder.delete = (ImageView) convertView
					.findViewById(R.id.image_item_delete);
			viewHolder.name= (TextView) convertView
							.findViewById(R.id.text_item_name);
			viewHolder.role= (ImageView) convertView
					.findViewById(R.id.image_item_role);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// NoticeFlag picks the tile: above 0 a real member with an avatar, -100 the add tile, any
		// other value the delete tile.
		if(item.NoticeFlag >0){
			ImageLoader.getInstance().displayImage(
					item.UserInfo.Avatar, viewHolder.headportrait,
					RoundedOptions);
		}else if(item.NoticeFlag ==-100){
			viewHolder.headportrait.setImageResource(R.drawable.icon_add);
		}else{
			viewHolder.headportrait.setImageResource(R.drawable.icon_del);
		}
		// The delete mark shows only in delete mode, only on real members, and not on the member
		// whose UserId equals muser's.
		if(misdel && item.NoticeFlag>0&&item.UserInfo.UserId!=muser.UserId){
			viewHolder.delete.setVisibility(View.VISIBLE);
		}else{
			viewHolder.delete.setVisibility(View.INVISIBLE);
		}
		viewHolder.headportrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnTouchItemEvent(v, position, misdel);
				}
			}
		});
		// UserInfo is read for every item, add and delete tiles included, so each item must carry
		// a non-null UserInfo.
		viewHolder.name.setText(item.UserInfo.NickName);

		// Visibility is reset first because a recycled view may have been hidden by the default
		// case below.
		viewHolder.role.setVisibility(View.VISIBLE);
		// Role 2 gets the gold badge, role 4 the green one; any other role hides the badge.
		switch (item.UserInfo.UserRole) {
			case 2:
				viewHolder.role.setImageResource(R.drawable.icon_gold);
				break;
			case 4:
				viewHolder.role.setImageResource(R.drawable.icon_greent);
				break;
			default:
				viewHolder.role.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView headportrait;
		ImageView delete;
		TextView name;
		ImageView role;
	}

}
