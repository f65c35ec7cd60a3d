/*
 * Shows friends, already ordered by sort letter, as a sectioned list. The first row of each letter
 * gets a letter header, and each row shows an avatar, a nickname, a role badge and a selection
 * icon. A section number is the character code of a row's first sort letter, which getView uses to
 * place headers and divider lines. Selection is read from the boolean array IsSelect by row
 * position. SetSelect swaps that array without redrawing, while updateListView and setDatas swap
 * the list and redraw.
 */
package com.brirara.koudaifudao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.FriendInfo;

import java.util.List;

public class SelectFriendInChatAdapter extends BaseAdapter  implements SectionIndexer{
	private List<FriendInfo> list = null;
	private Context mContext;
	OnItemListener mListener;
	/**
	 * Parallel to the list by position, so it must be at least as long as the list.
	 */
	boolean[] IsSelect;
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.imgload_default).displayer(new RoundedBitmapDisplayer(10))// 10圆角像素
	.showImageOnFail(R.drawable.imgload_default)
	.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
	public SelectFriendInChatAdapter(Context mContext,List<FriendInfo> list,boolean[] Isselect) {
		this.mContext = mContext;
		this.list = list;
		this.IsSelect = Isselect;
	}
	public void SetSelect(boolean[] Isselect){
		IsSelect = Isselect;
	}
	public void updateListView(List<FriendInfo> list){
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list reports zero rows.
		return this.list == null ? 0 : this.list.size();
	}

	public Object getItem(int position) {
		return  this.list.get(position);
	}

	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final FriendInfo Item =   this.list.get(position);
		if(view == null){
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.select_friendinchat_list_item, null);
			viewHolder.select = (ImageView) view.findViewById(R.id.select_flag);
			viewHolder.tvTitle = (TextView)view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView)view.findViewById(R.id.catalog);
			viewHolder.letterImg = (ImageView)view.findViewById(R.id.titleimg);
			viewHolder.line = (ImageView)view.findViewById(R.id.line);
			viewHolder.role = (ImageView) view.findViewById(R.id.role_type);
			viewHolder.catalog_layout = (RelativeLayout) view.findViewById(R.id.catalog_layout);
			// The select icon's tag starts as false when the row is first inflated.
			viewHolder.select.setTag(false);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// s is the next row's section, or -1 on the last row. For letters A, A, B, the divider
		// shows only on row 0.
		int s = -1;
		if(position +1 < list.size()){
			s = getSectionForPosition(position+1);
		}
		//获取position的首字母的Ascill码
		int section = getSectionForPosition(position);
		// Clears any click listener left on a recycled row's letter header.
		viewHolder.tvLetter.setOnClickListener(null);
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){ 
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.catalog_layout.setVisibility(View.VISIBLE);
			// The header text is the row's full sort letters, not just the first character.
			viewHolder.tvLetter.setText(Item.getSortLetters()); 
			if(section != s){
				viewHolder.line.setVisibility(View.GONE);
			}else{
				viewHolder.line.setVisibility(View.VISIBLE);
			}
		}else{ 
			viewHolder.catalog_layout.setVisibility(View.GONE);
			viewHolder.tvLetter.setVisibility(View.GONE); 
			if(section != s){
				viewHolder.line.setVisibility(View.GONE);
			}else{
				viewHolder.line.setVisibility(View.VISIBLE);
			}
		}
		
		viewHolder.tvTitle.setText(this.list.get(position).NickName); 
		ImageLoader.getInstance().displayImage(Item.Avatar, viewHolder.letterImg, RoundedOptions);
		// true shows st_icon_uncho and false shows icon_uncho. The array length is not checked
		// against position.
		if(IsSelect[position]){
			viewHolder.select.setImageResource(R.drawable.st_icon_uncho);
		}else{
			viewHolder.select.setImageResource(R.drawable.icon_uncho);
		}
		// Reset before the switch because a recycled row may have hidden the badge.
		viewHolder.role.setVisibility(View.VISIBLE);
		switch (Item.UserRole) {
		case 1://普通用户
			viewHolder.role.setVisibility(View.GONE);
			break;
		case 2://金牌教练
			viewHolder.role.setImageResource(R.drawable.icon_gold);
			break;
		case 4://青牌教练
			viewHolder.role.setImageResource(R.drawable.icon_greent);
			break;
		default:
			viewHolder.role.setVisibility(View.GONE);
			break;
		}
		return view;
	}
	public class ViewHolder{
		public ImageView select;
		public ImageView letterImg;
		public ImageView line;
		public ImageView role;
		public TextView tvLetter;
		public TextView tvTitle;
		public RelativeLayout catalog_layout;
	}
	public int getSectionForPosition(int position) {
		// Returns the raw character code of the first sort letter, e.g. 'B' gives 66. Sort letters
		// must be non-empty.
		return  this.list == null ? 0 : (int)list.get(position).getSortLetters().charAt(0);
	}

	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public Object[] getSections() {
		// No section objects are provided.
		return null;
	}
	/**
	 * Does the same as updateListView: it swaps the list and redraws.
	 */
	public void setDatas(List<FriendInfo> friends) {
		list = friends;
		notifyDataSetChanged();
	}

	/**
	* 点击
	*/
	public interface OnItemListener {
		//获取点击得View
		public void OnTouchItemEvent(View v, int position);
	}
}
