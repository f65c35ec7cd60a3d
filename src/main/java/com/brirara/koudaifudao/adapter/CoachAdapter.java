package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.brirara.koudaifudao.bean.CoachChatInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Binds each CoachChatInfo to a classcirle_list_item row. The list is kept by reference, so
 * changes made to it by the caller show on the next redraw.
 */
public class CoachAdapter extends BaseAdapter {
	
	private static final String teach_name = "[辅导老师:";
	
	/**
	 * Used when ChatIcon holds a URL. An empty URI or a failed load both show imgload_default.
	 * Corners are rounded with radius 18. RGB_565 drops alpha and uses half the memory of
	 * ARGB_8888. Images are cached in memory and on disk.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.imgload_default)
	.displayer(new RoundedBitmapDisplayer(18))// 设置成圆角图片
	.showImageOnFail(R.drawable.imgload_default)
	.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisk(true).build();
	

	List<CoachChatInfo> mDatas;
	Context mContext;
	
	public CoachAdapter(Context context, List<CoachChatInfo> datas) {
		super();
		this.mContext = context;
		this.mDatas = datas;
	}

	/**
	 * Replaces the backing list reference, not its contents, and redraws. getCount then reads the
	 * new list.
	 */
	public void setDatas(List<CoachChatInfo> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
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
		CoachChatInfo item = mDatas.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.classcirle_list_item, null);
			viewHolder.class_cirle_context = (TextView) convertView.findViewById(R.id.class_cirle_context);
			viewHolder.class_cirle_date = (TextView) convertView.findViewById(R.id.class_cirle_date);
			viewHolder.class_cirle_headportrait = (ImageView) convertView.findViewById(R.id.class_cirle_headportrait);
			viewHolder.class_cirle_message_icon = (RelativeLayout) convertView.findViewById(R.id.class_cirle_message_icon);
			viewHolder.class_cirle_message_icon_num = (TextView) convertView.findViewById(R.id.class_cirle_message_icon_num);
			viewHolder.sys_roomname = (TextView) convertView.findViewById(R.id.sys_roomname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.class_cirle_message_icon.setVisibility(View.VISIBLE);
		
		// Only icons containing "http" are loaded, with a size query appended: an icon X becomes
		// "X?w=400&h=400". Anything else gets default_head, which also clears an image left on a
		// recycled row.
		if(!StringUtils.isEmpty(item.ChatIcon) && item.ChatIcon.contains("http")){
			String showPath = new StringBuilder(item.ChatIcon).append("?w=").append(400).append("&").append("h=").append(400).toString();
			ImageLoader.getInstance().displayImage(showPath,viewHolder.class_cirle_headportrait, RoundedOptions);
		}else{
			viewHolder.class_cirle_headportrait.setImageResource(R.drawable.default_head);
		}
		// Falls back to the alias when ChatName is null or empty.
		if(StringUtils.isEmpty(item.ChatName)){
			viewHolder.sys_roomname.setText(item.ChatNameAlias);
		}else{
			viewHolder.sys_roomname.setText(item.ChatName);
		}
		
		if(!StringUtils.isEmpty(item.OwnerName)){
			String baoshi = teach_name+item.OwnerName+"]";
		}
		// date holds epoch milliseconds as decimal text. Empty shows nothing, and non-numeric text
		// throws NumberFormatException.
		if(StringUtils.isEmpty(item.date)){
			viewHolder.class_cirle_date.setText("");
		}else{
			viewHolder.class_cirle_date.setText(getChatTime(Long.parseLong(item.date)));
		}
		
		viewHolder.class_cirle_context.setText(item.LastContent); 
		// The badge shows only when UnMessage is exactly 1. Every other value hides it.
		if(item.UnMessage==1){
			viewHolder.class_cirle_message_icon.setVisibility(View.VISIBLE);
			viewHolder.class_cirle_message_icon_num.setText(item.ContentNum+"");
		}else{
			viewHolder.class_cirle_message_icon.setVisibility(View.GONE);
		}
		// A negative ChatId hides both the last message and its time. Both branches set
		// visibility, because rows are recycled.
		if(item.ChatId<0){
			viewHolder.class_cirle_context.setVisibility(View.GONE);
			viewHolder.class_cirle_date.setVisibility(View.GONE);
		}else{
			viewHolder.class_cirle_context.setVisibility(View.VISIBLE);
			viewHolder.class_cirle_date.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView class_cirle_context;
		TextView class_cirle_date;
		ImageView class_cirle_headportrait;
		RelativeLayout class_cirle_message_icon;
		TextView class_cirle_message_icon_num;
		TextView sys_roomname;
	}
	
	/**
	 * Turns epoch milliseconds into a label. A difference of 0, 1 or 2 in the yyyyMMdd integers
	 * gives today, yesterday or the day before, each with HH:mm. Anything else, including a
	 * negative difference for a future time, uses MM-dd HH:mm. Formats use the device's default
	 * time zone.
	 */
	public static String getChatTime(long timesamp) {
		String result;
		// full date, so that the same day of another month is not taken as today
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date today = new Date(System.currentTimeMillis());
		Date otherDay = new Date(timesamp);
		int temp = Integer.parseInt(sdf.format(today)) - Integer.parseInt(sdf.format(otherDay));
		switch (temp) {
		case 0:
			result = "今天 " + getHourAndMin(timesamp);
			break;
		case 1:
			result = "昨天 " + getHourAndMin(timesamp);
			break;
		case 2:
			result = "前天 " + getHourAndMin(timesamp);
			break;
		default:
			result = getTime(timesamp);
			break;
		}

		return result;
	}

	public static String getHourAndMin(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(time));
	}
	
	/**
	 * The output has no year, so the same day in different years formats alike.
	 */
	public static String getTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		return format.format(new Date(time));
	}
	
}
