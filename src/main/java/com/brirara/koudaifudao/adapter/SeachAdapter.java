/*
 * Lists search results as rows with an avatar, a nickname, a role badge and an add button whose
 * look follows IsFriend. Tapping a row opens UserInformationActivity with that user's id. Tapping
 * the button sends a friend request from muser to the row's user. The request's status callback
 * updates that item's IsFriend and refreshes the list, so the button redraws from the new state.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.brirara.koudaifudao.activity.UserInformationActivity;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.UserInfo;

import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;

public class SeachAdapter extends BaseAdapter {

	Context mContext;
	List<FriendInfo> mDatas;
	UserInfo muser;
	boolean misdel = false;
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.imgload_default)
	.displayer(new RoundedBitmapDisplayer(10))// 10圆角像素
	.showImageOnFail(R.drawable.imgload_default).cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
	/**
	 * user is the requester whose UserId is sent with every friend request.
	 */
	public SeachAdapter(Context Context,List<FriendInfo> Datas,UserInfo user) {
		mContext = Context;
		mDatas = Datas;
		muser = user;
	}
	@Override
	public int getCount() {
		// mDatas must not be null, since its size is read directly.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final FriendInfo item = mDatas.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.join_list_item, null);
			viewHolder.headportrait = (ImageView) convertView.findViewById(R.id.image_item_headportrait);
			viewHolder.role = (ImageView)convertView.findViewById(R.id.image_item_role);
			viewHolder.name = (TextView) convertView.findViewById(R.id.text_item_name);
			viewHolder.add = (Button) convertView.findViewById(R.id.btn_item_add);
			// Captured at inflation, before any color change, so the "added" state can restore the
			// button's original colors on recycled rows.
			viewHolder.addDefaultColors = viewHolder.add.getTextColors();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Rebuilt on each bind so a recycled row opens the user it now shows, passed under the key
		// "ID".
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("ID", item.UserId);
				it.setClass(mContext, UserInformationActivity.class);
				mContext.startActivity(it);
			}
		});
		// IsFriend 1 shows "已添加" with no background and the default colors. 0 shows "添加" with the
		// boxed background. Any other value shows "等待验证" in grey.
		if(item.IsFriend==1){
			viewHolder.add.setBackgroundResource(0);
			viewHolder.add.setText("已添加");
			viewHolder.add.setTextColor(viewHolder.addDefaultColors);
		}else{
			if(item.IsFriend == 0){
				viewHolder.add.setBackgroundResource(R.drawable.bg_btn_box);
				viewHolder.add.setText("添加");
				// Color.rgb takes 0–255 components, so this is a fixed opaque color set directly
				// rather than from the saved defaults.
				viewHolder.add.setTextColor(Color.rgb(45, 210, 203));
			}else {
				viewHolder.add.setBackgroundResource(0);
				viewHolder.add.setText("等待验证");
				viewHolder.add.setTextColor(Color.rgb(153, 153, 153));
			}
		}
		ImageLoader.getInstance().displayImage(item.Avatar,viewHolder.headportrait,RoundedOptions);
		viewHolder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status -1 only shows a failure toast. Statuses 0 and 1 set IsFriend to 1, and 2
				// sets it to 2. Any other status changes nothing, but the list is still redrawn.
				FriendInfo.ApplyFriend(muser.UserId, item.UserId, new FriendInfo.ApplyFriendRetface() {

					@Override
					public void onSuccess(int status) {
						switch (status) {
						case -1:
							ViewInject.toast("添加好友失败");
							break;
						case 0:
							ViewInject.toast("已是好友");
							item.IsFriend = 1;
							break;
						case 1:
							ViewInject.toast("添加好友成功");
							item.IsFriend = 1;
							break;
						case 2:
							item.IsFriend = 2;
							break;
						default:
							break;
						}
						notifyDataSetChanged();
					}
				});
			}
		});
		viewHolder.name.setText(item.NickName);
		// Visibility is reset first because a recycled row may have hidden the badge. Role 2 uses
		// icon_gold, 4 uses icon_greent, and 1 or any other value hides it.
		viewHolder.role.setVisibility(View.VISIBLE);
		switch (item.UserRole) {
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
		return convertView;
	}

	class ViewHolder {
		ImageView headportrait;
		TextView name;
		ImageView role;
		Button add;
		ColorStateList addDefaultColors;
	}
}
