/*
 * Shows a friend list grouped by the first character of each friend's sort letters, and for this
 * the list must already be ordered so that each group is contiguous. For each row, getView asks
 * getSectionForPosition for the group of the row and of the next row, and asks
 * getPositionForSection where the group starts. A header shows only on a group's first row, and a
 * divider shows only when the next row is in the same group. The row also shows the alias or
 * nickname, the avatar loaded by ImageLoader, and a role icon.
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

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 此类描述的是: 畅聊好友显示
 */
public class FriendAdapter extends BaseAdapter implements SectionIndexer {
	
	private List<FriendInfo> list = null;
	private Context mContext;

	/**
	 * Shared by all rows: corners rounded with radius 10, RGB_565 bitmaps, disk caching, and the
	 * default drawable for an empty or failed URI.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.imgload_default)
	.displayer(new RoundedBitmapDisplayer(10))
	.showImageOnFail(R.drawable.imgload_default)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisk(true)
	.build();
	
	
	public FriendAdapter(Context mContext, List<FriendInfo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 *
	 *传入新的数据 刷新UI的方法
	 */
	public void updateListView(List<FriendInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as zero rows.
		return this.list == null ? 0 : this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final FriendInfo Item = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.friend_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.letterImg = (ImageView) view.findViewById(R.id.titleimg);
			viewHolder.line = (ImageView) view.findViewById(R.id.line);
			viewHolder.catalog_layout = (RelativeLayout) view.findViewById(R.id.catalog_layout);
			viewHolder.role = (ImageView) view.findViewById(R.id.image_item_role);
			// 设置标签
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Holds the next row's group code, or -1 for the last row; -1 never equals a character
		// code, so the last row never shows a divider. For example, with sort letters A, A, B: row
		// 0 gets 65 and 65, so the line is visible; row 1 gets 65 and 66, so it is gone; row 2
		// gets 66 and -1, so it is gone.
		int s = -1;
		if(position+1<list.size())
		{
			s = getSectionForPosition(position + 1);
		}
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		viewHolder.tvLetter.setOnClickListener(null);
		// The lookup upper-cases the sort letters but getSectionForPosition does not, so a header
		// appears only when the first character of the sort letters is already uppercase;
		// otherwise -1 is returned and no header is shown.
		if (position == getPositionForSection(section)) 
		{
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.catalog_layout.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(Item.getSortLetters());
			if(section != s){
			viewHolder.line.setVisibility(View.GONE);
			
			}else{
				viewHolder.line.setVisibility(View.VISIBLE);
			}
			
		} else 
		{
			viewHolder.catalog_layout.setVisibility(View.GONE);
			viewHolder.tvLetter.setVisibility(View.GONE);
			if(section != s)
			{
				viewHolder.line.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.line.setVisibility(View.VISIBLE);
			}
		}
		// A non-empty alias takes priority over the nickname.
		if(StringUtils.isEmpty(Item.Alias)){
			viewHolder.tvTitle.setText(Item.NickName);
		}else{
			viewHolder.tvTitle.setText(Item.Alias);
		}
		if(StringUtils.isEmpty(Item.Avatar)){
			viewHolder.letterImg.setImageResource(R.drawable.default_head);
		}else{
			String httpAvatar="";
			if(Item.Avatar.contains("http"))
			{
				httpAvatar = Item.Avatar+"?w="+50+"&h="+50;
			}
			else
			{
				httpAvatar = "File://"+Item.Avatar;
			}
			ImageLoader.getInstance().displayImage(httpAvatar, viewHolder.letterImg, RoundedOptions);
		}
	//显示角色
		viewHolder.role.setVisibility(View.VISIBLE);
		switch (Item.UserRole) {
		case 2:	//老师
			viewHolder.role.setImageResource(R.drawable.icon_gold);
			break;
		case 4:	//助教+班主任
			viewHolder.role.setImageResource(R.drawable.icon_greent);
			break;
		default:
			viewHolder.role.setVisibility(View.GONE);
			break;
		}
		return view;
	}

	static class ViewHolder
	{
		TextView tvLetter;
		TextView tvTitle;
		ImageView letterImg;	    
		ImageView role;
		ImageView line;
		RelativeLayout catalog_layout;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) 
	{
		// The list being null yields 0; a position outside the list is not guarded and throws.
		int sortlet=0;
		if(list == null)
		{
			return sortlet;
		}
		sortlet =  list.get(position).getSortLetters().charAt(0);
		return sortlet;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@SuppressLint("DefaultLocale") public int getPositionForSection(int section)
	{
		// A linear scan that runs on every bind, returning the first matching index or -1 when no
		// entry matches.
		for (int i = 0; i < getCount(); i++) 
		{
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section)
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() 
	{
		return null;
	}
	
	/**
	 * 获取List
	 * @param friends
	 */
	public void setDatas(List<FriendInfo> friends) {
		// Does the same as updateListView.
		this.list = friends;
		notifyDataSetChanged();
		
	}
}
