/*
 * Grid adapter for choosing one board image. Each cell shows a downsampled local file, its send
 * time and a check box reflecting activity.selectedIndex. Thumbnails are decoded once per path
 * into the static PublishCourseWareActivity.bitmapCache, which all instances share. A tap on a box
 * passes its position to the handler synchronously and then redraws the grid, so the new selection
 * appears at once.
 */
package unnamed;

import User.UserInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.koudaifudao.PublishCourseWareActivity;
import com.brirara.koudaifudao.R;

import java.util.ArrayList;

/**
 * 选板书的格子：本地板书图、发送时间和单选框；点选框把位置交给 handler
 */
public class CourseWareAdapter extends BaseAdapter {
	PublishCourseWareActivity activity;
	ArrayList<String> paths;
	ArrayList<String> chatTimes;
	Handler handler;
	int screenWidth;

	public CourseWareAdapter(Context context, ArrayList<String> paths, PublishCourseWareActivity activity,
			ArrayList<String> srcPaths, ArrayList<String> durations, ArrayList<String> imageUrls,
			ArrayList<String> vedioUrls, ArrayList<String> dates, ArrayList<String> chatTimes,
			String avatar, String nickname, UserInfo currentUser, Handler handler, int screenWidth) {
		this.activity = activity;
		this.paths = paths;
		this.chatTimes = chatTimes;
		this.handler = handler;
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_gridview_display_image, parent, false);
			ImageView image = (ImageView) convertView.findViewById(R.id.imageview_thumbnail);
			ViewGroup.LayoutParams params = image.getLayoutParams();
			// Cells are square, a third of the screen width: with a width of 1080 px each side is
			// 360 px. The size is set only on inflation, and recycled cells keep it.
			params.width = params.height = screenWidth / 3;
			image.setLayoutParams(params);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.imageview_thumbnail);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.iv_selectstatus);
		((TextView) convertView.findViewById(R.id.tv_send_time)).setText(chatTimes.get(position));
		String path = paths.get(position);
		Bitmap bitmap = PublishCourseWareActivity.bitmapCache.get(path);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, which is one sixteenth of the pixels.
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(path, options);
			// A failed decode is not cached, so the file is tried again on the next bind.
			if (bitmap != null) {
				PublishCourseWareActivity.bitmapCache.put(path, bitmap);
			}
		}
		image.setImageBitmap(bitmap);
		// While isFirst is true, no cell shows as selected, whatever selectedIndex holds.
		boolean selected = !activity.isFirst && activity.selectedIndex == position;
		check.setChecked(selected);
		check.setButtonDrawable(selected ? R.drawable.xuanzhong720 : R.drawable.weixuan720);
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// handleMessage is called directly rather than sent, so it runs before
				// notifyDataSetChanged re-binds the cells.
				handler.handleMessage(handler.obtainMessage(0, position, 0));
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
