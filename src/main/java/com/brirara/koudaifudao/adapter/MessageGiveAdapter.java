/*
 * Backs a list of users in which at most one row is marked as selected. A parallel boolean array
 * holds the marks: the first user is marked on construction and by reset, and setselect moves the
 * mark and redraws. Each row shows a rounded avatar loaded through the shared ImageLoader, the
 * nickname, a role badge and a selected or unselected icon.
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
import com.brirara.koudaifudao.bean.UserInfo;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.StringUtils;

public class MessageGiveAdapter extends BaseAdapter{

	ArrayList<UserInfo> mlist;
	/**
	 * Holds one flag per list entry and is sized from the list at construction. It stays null when
	 * the list is null or empty; getCount is then 0, so no row reads it.
	 */
	boolean[] isselect; 
	Context mcontext;
	/**
	 * Avatars get corner radius 10, with the default image for empty or failed URIs. RGB_565 uses
	 * two bytes per pixel instead of four, and loaded images are cached on disk.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.imgload_default)
	.displayer(new RoundedBitmapDisplayer(10)).showImageOnFail(R.drawable.imgload_default)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .cacheOnDisk(true).build();
	
	public MessageGiveAdapter(Context context,ArrayList<UserInfo> list){
		super();
		mlist = list;
		mcontext = context;
		if(mlist!=null && mlist.size()>0){
			isselect = new boolean[mlist.size()];
			for(int i=0;i<isselect.length;i++){
				isselect[i] = false;
			}
			isselect[0] = true;
		}
		
	}
	
	/**
	 * Marks only pos and clears every other flag, so a pos outside 0..size-1 leaves no row marked.
	 * It redraws the list right away.
	 */
	public void setselect(int pos){
		if(mlist!=null && isselect!=null){
			for(int i=0;i<isselect.length;i++){
				if(i==pos){
					isselect[i] = true;
				}else{
					isselect[i] = false;
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Restores the initial mark on row 0 but does not call notifyDataSetChanged, so the caller
	 * must redraw for the change to show.
	 */
	public void reset(){
		if(mlist!=null && mlist.size()>0){
			for(int i=0;i<isselect.length;i++){
				isselect[i] = false;
			}
			isselect[0] = true;
		}
	}
	
	@Override
	public int getCount() {
		return mlist == null?0:mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final UserInfo Item = mlist.get(position);
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.message_give_item, null);
			viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.title);
			viewHolder.letterImg = (ImageView)convertView.findViewById(R.id.titleimg);
			viewHolder.message_dialog_sel = (ImageView)convertView.findViewById(R.id.message_dialog_sel);
			viewHolder.role = (ImageView)convertView.findViewById(R.id.image_item_role);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		if(StringUtils.isEmpty(Item.Avatar)){
			viewHolder.letterImg.setImageResource(R.drawable.default_head);
		}else{
			String httpAvatar;
			if (Item.Avatar.contains("http")) {
				httpAvatar = Item.Avatar + "?w=50&h=50";
			} else {
				httpAvatar = "File://" + Item.Avatar;
			}
			ImageLoader.getInstance()
			.displayImage(httpAvatar, viewHolder.letterImg, RoundedOptions);
		}
		
		viewHolder.tvTitle.setText(Item.NickName);
		
		// Set visible first because a recycled row may have hidden the badge. Role 2 shows the
		// gold icon, role 4 the green one, and any other role hides it.
		viewHolder.role.setVisibility(View.VISIBLE);
		 switch (Item.UserRole) {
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
		//刷新加载adapter 带上选择的图片
		
		if(isselect[position]){
			viewHolder.message_dialog_sel.setImageResource(R.drawable.message_dialog_select);
		}else{
			viewHolder.message_dialog_sel.setImageResource(R.drawable.message_dialog_unselect);
		}
		
		
		return convertView;
	}

	class ViewHolder{
		TextView tvTitle;
		ImageView letterImg;
		ImageView message_dialog_sel;
		ImageView role;
	}
}
