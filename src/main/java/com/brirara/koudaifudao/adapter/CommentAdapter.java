/*
 * Binds a list of FriendsCircleComments to comment rows that show avatar, name, text and relative
 * time, recycling rows through a ViewHolder kept in the view tag. Reply clicks are not handled
 * here: each of the three reply controls posts a Message to the Handler given at construction,
 * with the clicked comment as obj and arg1 set to 2. Whoever owns that Handler acts on the reply.
 * The UserInfo passed in decides whether a row's reply area is shown.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.FriendsCircleComments;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.TimeUtil;
import com.brirara.koudaifudao.view.NewRoundAngleImageView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

	ArrayList<FriendsCircleComments> mlist;
	private Context mContext;
	Handler m_h;
	UserInfo userinfo;
	
	public CommentAdapter(Context context,ArrayList<FriendsCircleComments> _list,Handler h,UserInfo info){
		this.mlist = _list;
		this.mContext = context;
		this.m_h = h;
		this.userinfo = info;
	}
	
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FriendsCircleComments item = mlist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.boardplay_item, null);
			holder.tit_img = (NewRoundAngleImageView) convertView.findViewById(R.id.tit_img);	
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.huifu = (LinearLayout) convertView.findViewById(R.id.huifu);	
			holder.replyTextView = (TextView) convertView.findViewById(R.id.reply_textview);	
			holder.replyImageView = (ImageView) convertView.findViewById(R.id.reply_img);	
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(item.getUserName());
		//“回复”内容颜色设置
		ImageLoader.getInstance().displayImage(item.getAvatar(), holder.tit_img);
		// A comment with no target user (id 0 or empty name) shows its bare text; otherwise the
		// text is prefixed with "回复" and the target's name.
		if(item.getAtUserId() == 0 || item.getAtUserName().isEmpty() || item.getAtUserName().equals("")){
			holder.content.setText(item.getComment());
		}else{
			String text ="回复"+item.getAtUserName()+" : " + item.getComment();
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			ForegroundColorSpan BlackSpan = new ForegroundColorSpan(Color.rgb(0 ,0, 0));
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.rgb(45,211,202));
			// The span offsets rely on "回复" being two characters. For target "Tom" and comment
			// "hi", the text is "回复Tom : hi": 0–2 is black, 2–5 is rgb(45,211,202), and 5 to the
			// end is black.
			builder.setSpan(BlackSpan,0,2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(redSpan,2,item.getAtUserName().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(Color.rgb(0 ,0, 0)), item.getAtUserName().length()+2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.content.setText(builder);
		}
		// The current user's own comments hide the reply area with INVISIBLE, which keeps its
		// layout space, unlike GONE.
		if(item.getUserId() == userinfo.UserId){
			//隐藏回复按钮
			holder.huifu.setVisibility(View.INVISIBLE);
		}else{
			holder.huifu.setVisibility(View.VISIBLE);
		}
		// Listeners are reattached on every bind so that a recycled row reports the comment now at
		// this position, not the one it was first built for.
		holder.huifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = m_h.obtainMessage();
				msg.obj = item;
				msg.arg1 = 2;
				m_h.sendMessage(msg);
			}
		});
		
		holder.replyTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = m_h.obtainMessage();
				msg.obj = item;
				msg.arg1 = 2;
				m_h.sendMessage(msg);
			}
		});
		
		holder.replyImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = m_h.obtainMessage();
				msg.obj = item;
				msg.arg1 = 2;
				m_h.sendMessage(msg);
			}
		});
	
		// addTime is a decimal string scaled by 1000 and rounded to a long before formatting; for
		// example, "1.2345" becomes 1235. A non-numeric value throws NumberFormatException.
		Double d = Double.parseDouble(item.getAddTime());
		long l = Math.round(d * 1000);
		holder.time.setText(TimeUtil.getChatTime(l));	
		return convertView;
	}

	class ViewHolder {
		NewRoundAngleImageView tit_img;
		TextView name;
		TextView content;
		TextView time;
		LinearLayout huifu;
		TextView replyTextView;
		ImageView replyImageView;
	}
}
