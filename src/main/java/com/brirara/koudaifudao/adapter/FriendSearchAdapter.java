/*
 * Lists friend search results and colours the first place in each shown name where the current key
 * occurs. getView picks the alias or nickname, and getSpannableStringBuilder searches a
 * lower-cased copy for mKey and applies a colour span to the original text at the same offsets.
 * The avatar and role icon follow the same rules as the friend list rows. setKey only stores the
 * key, so it should be called before the data is set or refreshed for rows to pick it up.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.brirara.koudaifudao.bean.FriendInfo;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 好友搜索结果显示，匹配的关键字高亮
 */
public class FriendSearchAdapter extends BaseAdapter {
	
	private List<FriendInfo> list = null;
	/**
	 * Matched against the lower-cased name, so a key containing uppercase letters never matches a
	 * name.
	 */
	String mKey="";
	private Context mContext;

	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.imgload_default)
	.displayer(new RoundedBitmapDisplayer(10))
	.showImageOnFail(R.drawable.imgload_default)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisk(true)
	.build();
	
	
	public FriendSearchAdapter(Context mContext, List<FriendInfo> list) {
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
		// A null list shows no rows.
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
			view = LayoutInflater.from(mContext).inflate(R.layout.search_friend_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.letterImg = (ImageView) view.findViewById(R.id.titleimg);
			viewHolder.line = (ImageView) view.findViewById(R.id.line);
			viewHolder.role = (ImageView) view.findViewById(R.id.image_item_role);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// A non-empty alias wins over the nickname. The lower-cased copy finds the match while the
		// span is placed on the original, so the casing shown does not change.
		if(StringUtils.isEmpty(Item.Alias)){
			SpannableStringBuilder ssb = getSpannableStringBuilder(Item.NickName, Item.NickName.toLowerCase());
			viewHolder.tvTitle.setText(ssb);
		}else{
			SpannableStringBuilder ssb = getSpannableStringBuilder(Item.Alias, Item.Alias.toLowerCase());
			viewHolder.tvTitle.setText(ssb);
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
		TextView tvTitle;
		ImageView letterImg;	    
		ImageView role;
		ImageView line;
	}

	/**
	 * 获取List
	 * @param list
	 */
	public void setDatas(ArrayList<FriendInfo> list) {
		// Replaces the list and refreshes, like updateListView.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * @param key
	 */
	public void setKey(String key) {
		// Does not refresh the view; rows already shown keep their old highlight until rebound.
		mKey = key;		
	}
	
	SpannableStringBuilder getSpannableStringBuilder(String src,String srcLow)
	{
		SpannableStringBuilder styled = new SpannableStringBuilder(src);
		// Only the first occurrence is coloured. For example, with name "TomLee" and key "lee",
		// srcLow is "tomlee", start is 3 and end is 6, so "Lee" is coloured.
		int start = srcLow.indexOf(mKey);

		if (start >= 0) {
		    int end = start + mKey.length();
		    // setSpan(Object what, int start, int end, int flags):
		    //   当你在TextView上设置Span, 它会影响到任何位置在[start, end)之间的文本, 
		    //   (其中包括加头不加尾的意思, 即不标记end对应的文本)
		    styled.setSpan(new ForegroundColorSpan(Color.rgb(44, 210, 202)), start, end,
		            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return styled;
	}
}
