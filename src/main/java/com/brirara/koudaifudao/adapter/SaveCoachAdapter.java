/*
 * Renders chat entries as rows with a title and a round-cornered avatar. Tapping a row's share
 * layout stores the chat locally if it is absent, opens ChatMessageActivity, and records a display
 * alias. The title is ChatName when it is set; otherwise it is built from the nicknames of every
 * member whose UserId differs from uid. The icon is ChatIcon with a size query when it contains
 * "http". Otherwise a group of more than two members shows default_head, and a smaller chat shows
 * the other member's Avatar. The fields nickNames and nickNamesAlias are shared by all rows and
 * are reset before each group name is built.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.brirara.koudaifudao.activity.ChatMessageActivity;
import com.brirara.koudaifudao.activity.MainActivity;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class SaveCoachAdapter extends BaseAdapter {

	StringBuffer buffer = new StringBuffer();
	/**
	 * Holds the comma-joined member names for the row being bound. It is cleared before each group
	 * row, so a previous row's names never carry over.
	 */
	String nickNames = "";
	String nickNamesAlias = "";

	Context mContext;
	List<CoachChatInfo> mDatas;
	int uid;

	/**
	 * Shows imgload_default for an empty URI or a failed load, rounds corners by 10 px, caches in
	 * memory and on disk, and decodes as RGB_565.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.imgload_default)
	.displayer(new RoundedBitmapDisplayer(10))// 10圆角像素
	.showImageOnFail(R.drawable.imgload_default).cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
	/**
	 * userid is the logged-in user, whose own nickname and avatar are skipped when a chat is named
	 * or pictured.
	 */
	public SaveCoachAdapter(Context Context,List<CoachChatInfo> Datas,int userid) {
		mContext = Context;
		mDatas = Datas;
		uid = userid;
	}
	/**
	 * Swaps the list reference and redraws at once, so later positions index the new list.
	 */
	public void setDatas(List<CoachChatInfo> Datas) {
		mDatas = Datas;
		notifyDataSetChanged();
	}
	int mType;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final CoachChatInfo item = mDatas.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.savecoach_list_item, null);
			viewHolder.class_cirle_context = (TextView) convertView.findViewById(R.id.class_cirle_context);
			viewHolder.class_cirle_headportrait = (ImageView) convertView.findViewById(R.id.class_cirle_headportrait);
			viewHolder.class_cirle_message_icon = (RelativeLayout) convertView.findViewById(R.id.class_cirle_message_icon);
			viewHolder.sys_roomname = (TextView) convertView.findViewById(R.id.sys_roomname);
			viewHolder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.share_layout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so visibility is set on every bind rather than left from an earlier
		// row.
		viewHolder.class_cirle_message_icon.setVisibility(View.VISIBLE);
		if(StringUtils.isEmpty(item.ChatName)){
			// More than two members counts as a group. For members A (uid), B and C, the label
			// becomes "B,C," with a trailing comma.
			if(item.MemberCount>2){
				nickNames = "";
				// The loop runs MemberCount times and indexes Members, so Members must hold at
				// least MemberCount entries.
				for (int i = 0; i < item.MemberCount; i++) {
					if(item.Members.get(i).UserInfo.UserId != uid){//判断不在显示登录者的昵称
						nickNames = nickNames+item.Members.get(i).UserInfo.NickName;
						nickNames = nickNames+",";
						// The text is reset on every matching pass, so the label ends with the
						// complete joined string.
						viewHolder.sys_roomname.setText(nickNames.toString());
					}
				}
				if(!StringUtils.isEmpty(item.ChatIcon)&&item.ChatIcon.contains("http")){
					// Appends w and h query parameters of 400 to the icon URL before loading.
					String scale = item.ChatIcon+"?w=400&h=400";
					ImageLoader.getInstance().displayImage(scale,viewHolder.class_cirle_headportrait,RoundedOptions);
				}else{
					viewHolder.class_cirle_headportrait.setImageResource(R.drawable.default_head);
				}
			}else{
				// With two or fewer members, the title and fallback avatar come from the member
				// who is not uid.
				for (int i = 0; i < item.MemberCount; i++) {
					if(item.Members.get(i).UserInfo.UserId != uid){//判断不在显示登录者的昵称
						viewHolder.sys_roomname.setText(item.Members.get(i).UserInfo.NickName);
						if(!StringUtils.isEmpty(item.ChatIcon)&&item.ChatIcon.contains("http")){
							String scale = item.ChatIcon+"?w=400&h=400";
							ImageLoader.getInstance().displayImage(scale,viewHolder.class_cirle_headportrait,RoundedOptions);
						}else{
							ImageLoader.getInstance().displayImage(item.Members.get(i).getUserInfo().Avatar,viewHolder.class_cirle_headportrait,RoundedOptions);
						}
					}

				}
			}
		}else{
			// A named chat always shows ChatName; only the icon rule still depends on the member
			// count.
			viewHolder.sys_roomname.setText(item.ChatName);
			if(item.MemberCount>2){
				if(!StringUtils.isEmpty(item.ChatIcon)&&item.ChatIcon.contains("http")){
					String scale = item.ChatIcon+"?w=400&h=400";
					ImageLoader.getInstance().displayImage(scale,viewHolder.class_cirle_headportrait,RoundedOptions);
				}else{
					viewHolder.class_cirle_headportrait.setImageResource(R.drawable.default_head);
				}
			}else{
				// The name is already set, so this loop only picks the icon: ChatIcon if it is an
				// http URL, else the other member's Avatar.
				for (int i = 0; i < item.MemberCount; i++) {
					if(item.Members.get(i).UserInfo.UserId != uid){//判断不在显示登录者的昵称
						if(!StringUtils.isEmpty(item.ChatIcon)&&item.ChatIcon.contains("http")){
							String scale = item.ChatIcon+"?w=400&h=400";
							ImageLoader.getInstance().displayImage(scale,viewHolder.class_cirle_headportrait,RoundedOptions);
						}else{
							ImageLoader.getInstance().displayImage(item.Members.get(i).getUserInfo().Avatar,viewHolder.class_cirle_headportrait,RoundedOptions);
						}
					}

				}
			}
		}

		// A new listener replaces the old one on each bind and captures this row's position, so a
		// recycled view acts on its current item.
		viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				try {
					// Looks up a stored chat by ChatId and saves this item only when none exists.
					// Any exception is swallowed so navigation still happens.
					CoachChatInfo info = CoachChatInfo.GetChatInfo(mDatas.get(position).ChatId);
					if(info==null){
						SingletonDB.getInstance().db.save(mDatas.get(position));
					}
				} catch (Exception e) {
				}
				it.putExtra("ChatId",mDatas.get(position).ChatId);
				// cinfo carries only ChatId plus any alias and icon. It is inserted into
				// MainActivity's list and used for the database update below.
				CoachChatInfo cinfo = new CoachChatInfo();
				if(StringUtils.isEmpty(mDatas.get(position).ChatName)){
					if(mDatas.get(position).MemberCount>2){
						nickNamesAlias = "";
						// Builds the same "B,C," style alias as the row title, from the same
						// non-uid members.
						for (int i = 0; i < mDatas.get(position).MemberCount; i++) {
							if(mDatas.get(position).Members.get(i).UserInfo.UserId != uid){//判断不在显示登录者的昵称
								nickNamesAlias = nickNamesAlias+mDatas.get(position).Members.get(i).UserInfo.NickName;
								nickNamesAlias = nickNamesAlias+",";
							}
						}
						cinfo.ChatNameAlias = nickNamesAlias.toString();
						if(!StringUtils.isEmpty(mDatas.get(position).ChatIcon)&&mDatas.get(position).ChatIcon.contains("http")){
							cinfo.ChatIcon = mDatas.get(position).ChatIcon;
						}
					}else{
						// For two-person chats, the alias and icon become the other member's
						// nickname and Avatar, even when ChatIcon is set.
						for (int i = 0; i < mDatas.get(position).MemberCount; i++) {
							if(mDatas.get(position).Members.get(i).UserInfo.UserId != uid){//判断不在显示登录者的昵称
								cinfo.ChatNameAlias = mDatas.get(position).Members.get(i).UserInfo.NickName;
								cinfo.ChatIcon = mDatas.get(position).Members.get(i).getUserInfo().Avatar;
							}
						}
					}
				}else{
					// Named chats pass ChatName as an extra and leave cinfo without an alias or
					// icon.
					it.putExtra("ChatName",mDatas.get(position).ChatName);
				}
				Bundle bundle =new Bundle();
				// The whole chat object goes to the activity under the key "CoachChatInfo"
				// alongside the ChatId extra.
				bundle.putSerializable("CoachChatInfo",mDatas.get(position));
				it.putExtras(bundle);
				it.setClass(mContext, ChatMessageActivity.class);
				mContext.startActivity(it);
				// ChatId is set last and also forms the update's where clause, e.g. ChatId 42
				// gives "ChatId=42".
				cinfo.ChatId = mDatas.get(position).ChatId;
				// Inserts at index 1 of MainActivity's static mDatas.
				MainActivity.mDatas.add(1, cinfo);
				SingletonDB.getInstance().db.update(cinfo,"ChatId="+mDatas.get(position).ChatId);
			}
		});

		return convertView;
	}

	/**
	 * Cached in each inflated row's tag so views are looked up once per row, not per bind.
	 */
	class ViewHolder {

		RelativeLayout class_cirle_message_icon;
		ImageView class_cirle_headportrait;
		TextView sys_roomname;
		TextView class_cirle_context;
		RelativeLayout shareLayout;
	}
}
