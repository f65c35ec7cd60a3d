/*
 * Lists users who sent friend requests and lets the current user approve them. Each row shows the
 * avatar, nickname and role badge, opens the user's profile on tap, reports long presses to
 * OnLongClick, and shows a button whose label follows IsFriend. Tapping the button sends an agree
 * request through FriendInfo.ApplyAgree. Its reply sets IsFriend on the row's object, stores
 * accepted rows in the local database, and redraws the list so getView picks up the new label.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.UserInformationActivity;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class JoinFriendAdapter extends BaseAdapter{
	Context mContext;
	List<FriendInfo> mDatas;
	UserInfo muser;
	
	boolean misdel=false;
	public JoinFriendAdapter(Context Context,List<FriendInfo> Datas,UserInfo user,OnLongClick ClickListener){
		mContext=Context;
		mDatas=Datas;
		muser=user;
		listener=ClickListener;
	}
	
	/**
	 * Replaces the list and redraws. Rows are bound to the FriendInfo objects themselves, so state
	 * set in the agree callback stays on these objects.
	 */
	public void setJoinFriendAdapter(List<FriendInfo> Datas){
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
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()//圆角属性
			.showImageForEmptyUri(R.drawable.imgload_default)
			.displayer(new RoundedBitmapDisplayer(10))
			.showImageOnFail(R.drawable.imgload_default)
			.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
			.build();
	OnLongClick listener;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final FriendInfo item=mDatas.get(position);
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
		//进入用户详情页
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent it=new Intent();
				it.putExtra("ID", item.UserId);
				it.putExtra("flag", 1);
				it.setClass(mContext, UserInformationActivity.class);
				mContext.startActivity(it);
			}
		});
		//长按回调
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(listener!=null){
					listener.OnLong(position);
				}
				// Returning true consumes the long press, so lifting the finger does not
				// fire the row click.
				return true;
			}
		});
		/*
		 * 根据IsFriend的值设置右侧按钮：
		 * （1）等于1时，“已验证”；
		 * （2）等于0时，“通过”；
		 * （3）等于3时，“通过失败”
		 */
		if(item.IsFriend==1){
			viewHolder.add.setBackgroundResource(0);
			viewHolder.add.setText("已验证");
			viewHolder.add.setTextColor(Color.rgb(144, 144, 144));
		}else if(item.IsFriend==0){
			viewHolder.add.setBackgroundResource(R.drawable.bg_btn_box);
			viewHolder.add.setText("通过");
			viewHolder.add.setTextColor(Color.rgb(60, 202, 191));
		}else if(item.IsFriend==3){
			viewHolder.add.setBackgroundResource(R.drawable.bg_btn_box);
			viewHolder.add.setText("通过失败");
			viewHolder.add.setTextColor(Color.rgb(144, 144, 144));
		}

		ImageLoader.getInstance().displayImage(item.Avatar, viewHolder.headportrait,RoundedOptions);
		//通过好友验证接口
		viewHolder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A row already verified sends no further agree request.
				if(item.IsFriend==1){
					return;
				}
				// muser supplies the current user's id, and the applicant id is sent as a string.
				// Rows with IsFriend 0 or 3 both reach this call, so a failed row can send the
				// request again.
				FriendInfo.ApplyAgree(muser.UserId, item.UserId+"", new FriendInfo.ApplyAgreeface() {
					
					@Override
					public void onSuccess(String ret) {
						Gson gson = new Gson();  
						Type type = new TypeToken<HashMap<String, Integer>>(){}.getType();  
						// The reply is read as a flat map of integer values, and only its status
						// key is used.
						HashMap<String, Integer> data = gson.fromJson(ret, type); 
						int status= data.get("status");
						// Status -1 marks the row as failed in memory only. Any other status
						// counts as accepted and is written back to the database row whose UserId
						// matches, for example the clause "UserId=42" for user 42.
						if(status==-1){
							item.IsFriend=3;
						}else{
						
							item.IsFriend=1;
							SingletonDB.getInstance().db.update(item, "UserId="+item.UserId);
						}
						// Redrawing reruns getView, which maps the new IsFriend to the button
						// label, for example 3 to the failed label.
						JoinFriendAdapter.this.notifyDataSetChanged();
					}
				});
				
			}
		});
		
		viewHolder.name.setText(item.NickName);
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
	 * Receives the position of the long-pressed row; no view is passed.
	 */
	public interface OnLongClick {
		public void OnLong(int pos);
	}

}
