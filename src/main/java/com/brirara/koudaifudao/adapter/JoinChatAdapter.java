/*
 * Fills a ListView with users asking to join, one row each with a rounded avatar, nickname, role
 * badge and a verify button. getView recycles rows through a ViewHolder stored as the row's tag.
 * It rebinds every field and the button listener on each call, because a reused row still carries
 * the previous user's state. Taps on the button go to the OnItemListener with the row position,
 * and setDatas swaps the list and redraws.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.JoinUserInfo;
import com.brirara.koudaifudao.bean.UserInfo;

import java.util.List;

public class JoinChatAdapter extends BaseAdapter{
	Context mContext;
	List<JoinUserInfo> mDatas;
	OnItemListener mListener;
	UserInfo muser;
	
	boolean misdel=false;
	public JoinChatAdapter(Context Context,List<JoinUserInfo> Datas,OnItemListener Listener,UserInfo user){
		mContext=Context;
		mDatas=Datas;
		mListener=Listener;
		muser=user;
	}
	
	public void setDatas(List<JoinUserInfo> Datas){
		mDatas=Datas;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		
		return  mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}
	/**
	 * Shared by all rows. It uses rounded corners of radius 10 and the default image when the
	 * avatar URL is empty or loading fails. It caches in memory and on disk and decodes to
	 * RGB_565, which uses half the pixel memory of ARGB_8888.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()//圆角属性
			.showImageForEmptyUri(R.drawable.imgload_default)
			.displayer(new RoundedBitmapDisplayer(10))
			.showImageOnFail(R.drawable.imgload_default)
			.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
			.build();
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Taken before the recycling branch; a position outside the list throws here.
		final JoinUserInfo item=mDatas.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.join_list_item, null);
			
			viewHolder.headportrait = (ImageView) convertView
					.findViewById(R.id.image_item_headportrait);
			viewHolder.role = (ImageView) convertView
					.findViewById(R.id.image_item_role);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.text_item_name);
			viewHolder.add  = (Button) convertView
					.findViewById(R.id.btn_item_add);
	
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		} 
		// Both branches set background and text, so a recycled row never keeps the other state.
		// Joinflag 0 shows an active verify button; any other value shows the done label, with the
		// background cleared by resource 0.
		if(item.Joinflag==0){
			viewHolder.add.setBackgroundResource(R.drawable.bg_btn_box);
			viewHolder.add.setText("验证");
		}
		else {
			viewHolder.add.setBackgroundResource(0);
			viewHolder.add.setText("已验证");
		}
		ImageLoader.getInstance().displayImage(item.Avatar, viewHolder.headportrait, RoundedOptions);
		// Set on every bind so the callback receives this row's position, not the one the recycled
		// view first showed. With no listener the tap is ignored.
		viewHolder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null)
					mListener.OnTouchItemEvent(v, position);
			}
		});
		viewHolder.name.setText(item.NickName);
		// Visibility is reset first because role 1 hides the icon on a reused view. Roles other
		// than 1, 2 and 4 hide it too.
		viewHolder.role.setVisibility(View.VISIBLE);
		switch (item.UserRole) {
		case 1:
			viewHolder.role.setVisibility(View.GONE);
			break;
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
		ImageView headportrait; 
		TextView name;
		ImageView role;
		Button add; 
	}
	
	/**
	 * Implemented by the owner of the list to act on a verify tap; the view passed is the tapped
	 * button.
	 */
	public interface OnItemListener {
		public void OnTouchItemEvent(View view,int pos);
	}

}
