/*
 * Lists phone contacts grouped under letter headers and lets the user text each one an invite.
 * getView shows a header only on the first row of a letter, and a divider only when the next row
 * has the same letter. Pressing the invite button builds a code from the user's id and the current
 * time, then opens the SMS app with the share link and code. It also marks the row in flags and
 * reports the link through AddNewFriendActivity.SendAddInviteLink. upList rebuilds flags, so
 * invite marks do not carry over to a new list.
 */
package com.brirara.koudaifudao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.AddNewFriendActivity;
import com.brirara.koudaifudao.bean.PhoneInfo;
import com.brirara.koudaifudao.bean.UserInfo;

import java.util.List;

public class TelPhoneAdapter extends BaseAdapter {

	Context mContext;
	List<PhoneInfo> mList;
	private UserInfo muser;
	/**
	 * One invite state per row, sized from the current list: 0 until the invite
	 * button is pressed, then 1.
	 */
	int[] flags;
	public TelPhoneAdapter(Context mContext, List<PhoneInfo> mList,UserInfo user) {
		this.mContext = mContext;
		this.mList = mList;
		flags=new int[mList.size()];
		muser=user;
	}
	/**
	 * Replaces the contacts and resets every invite state to 0 by allocating a new array sized to
	 * the new list.
	 */
	public void upList(List<PhoneInfo> List,boolean show)
	{
		mList=List;
		flags=new int[List.size()];
		notifyDataSetChanged();
	}
	/**
	 * Zeroes the existing flags in place, without resizing or redrawing.
	 */
	void initflags()
	{
		for(int i=0;i<flags.length;i++)
		{
			flags[i]=0;
		}
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PhoneInfo Item = mList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.phone_list_item, null);
			viewHolder.phone_name = (TextView) convertView.findViewById(R.id.phone_name);
			viewHolder.phone_btn = (Button) convertView.findViewById(R.id.phone_btn);
			
			viewHolder.catalog_layout=(RelativeLayout) convertView.findViewById(R.id.catalog_layout);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);	
			viewHolder.line=(ImageView)convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();

		}
		// s is the section of the next row, or -1 on the last row, so the last row never shows a
		// divider. For sort letters A, A, B: row 0 shows header A and a divider, row 1 shows
		// neither, and row 2 shows header B with no divider.
		int s=-1;
		if(position+1<mList.size())
			s=getSectionForPosition(position+1);
		int section = getSectionForPosition(position);
		viewHolder.tvLetter.setOnClickListener(null);

		if(position == getPositionForSection(section)){
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.catalog_layout.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(Item.getSortLetters());	
			if(section!=s)
			viewHolder.line.setVisibility(View.GONE);
			else
			viewHolder.line.setVisibility(View.VISIBLE);
		}else{
			viewHolder.catalog_layout.setVisibility(View.GONE);
			viewHolder.tvLetter.setVisibility(View.GONE);
			if(section!=s)
			viewHolder.line.setVisibility(View.GONE);
			else
			viewHolder.line.setVisibility(View.VISIBLE);
		}
        // Only state 0 restyles the button; in state 1 the button keeps the look it already has.
        switch(flags[position])
        {
        case 0:
			viewHolder.phone_btn.setBackgroundResource(R.drawable.add_phone_button);
			viewHolder.phone_btn.setText("邀请");
			viewHolder.phone_btn.setTextColor(Color.rgb(161, 222, 154));
			break;
		default:
			break;
        }
        
        viewHolder.phone_btn.setOnClickListener(new View.OnClickListener() {   
            @Override 
            public void onClick(View v) { 
            	flags[position]=1;
    			StringBuffer  sb = new StringBuffer();
    			sb.append("我装了个叫'口袋辅导'的软件,用来做辅导很棒,你也下载来一起玩吧 "+Config.ShareHttpUrl);
    			char type='3';
    			// The code is the character '3', then the user id padded to nine digits, then the
    			// current milliseconds. For example, id 42 gives "3000000042" followed by the
    			// timestamp.
    			String yanzheng=""+type+String.format("%1$09d", muser.UserId)+System.currentTimeMillis();
    			sb.append(yanzheng);
    			sb.append(" 记得加我好友哦(我的ID是"+muser.NickName+")");
    			// ACTION_SENDTO with an smsto: URI opens an SMS composer for this contact's
    			// number, with the message prefilled under "sms_body".
    			Uri uri = Uri.parse("smsto:"+Item.PhoneNum);
    			Intent it = new Intent(Intent.ACTION_SENDTO, uri);   
    			it.putExtra("sms_body", sb.toString());   
    			mContext.startActivity(it);
    			notifyDataSetChanged();
    			// The server receives the share link with the code appended, the code itself, and
    			// the user id.
    			AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl+"/Account/AddInviteLink", Config.ShareHttpUrl+ yanzheng, yanzheng, muser.UserId);
            } 
        });
		viewHolder.phone_name.setText(Item.PhoneName);
		return convertView;
	}
	class ViewHolder {
		TextView phone_name;
		Button phone_btn;
		RelativeLayout catalog_layout;
		TextView tvLetter;
		ImageView line;

	}
	public int getSectionForPosition(int position) {
		// The section is the character code of the first sort letter as stored, not upper-cased.
		return mList==null?0: (int)mList.get(position).getSortLetters().charAt(0);
	}
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// Returns the first row whose upper-cased first letter equals the section code, or -1 if
		// none does. Because of this, a row whose sort letter is lower case never matches its own
		// section and shows no header.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
