/*
 * Turns a list of days into list rows. Each day is a list of HomePageInfo entries, and each entry
 * becomes a child view inside its day's row. The date label comes from the first entry of each
 * day. Entries that carry course info get a title, a cover image and a click that opens board
 * playback for that courseware. Entries that carry chat info show the chat name instead.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirara.koudaifudao.bean.HomePageInfo;

import com.brirara.koudaifudao.HomePageActivity;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.BoardPlayActivity;

import java.util.List;

/**
 * 个人主页：每行一天，列出当天的动态；带课件的动态点开播放板书
 */
public class HomePageAdapter extends BaseAdapter {
	HomePageActivity activity;
	/**
	 * Each inner list is one row and must be non-empty, because getView reads the date from its
	 * first element.
	 */
	List<List<HomePageInfo>> dataList;

	public HomePageAdapter(HomePageActivity activity, List<List<HomePageInfo>> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_homepage_item, null);
		}
		List<HomePageInfo> day = dataList.get(position);
		// Takes the first ten characters of addTime and splits them on '-'. For example, an
		// addTime that begins "yyyy-MM-dd" gives [yyyy, MM, dd], so date[2] is the day and date[1]
		// is the month.
		String[] date = day.get(0).getAddTime().substring(0, 10).split("-");
		((TextView) convertView.findViewById(R.id.day)).setText(date[2] + "日");
		((TextView) convertView.findViewById(R.id.month)).setText(date[1] + "月");
		LinearLayout itemList = (LinearLayout) convertView.findViewById(R.id.item_list);
		// convertView may be a recycled row that still holds a previous day's entries, so they are
		// cleared before this day's entries are added.
		itemList.removeAllViews();
		for (final HomePageInfo info : day) {
			View v = inflater.inflate(R.layout.share_homepagedetail, null);
			TextView headline = (TextView) v.findViewById(R.id.headline);
			TextView content = (TextView) v.findViewById(R.id.c_content);
			headline.setText(info.getComment());
			if (info.getCourseInfo() != null) {
				content.setText(info.getCourseInfo().Title);
				// Uses this package's ImageLoader, so an ImgUrl that is a local path starting with
				// "/" loads as a file.
				ImageLoader.getInstance().display(info.getCourseInfo().ImgUrl,
						(ImageView) v.findViewById(R.id.tit_img));
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(activity, BoardPlayActivity.class);
						// The CoursewareId goes to BoardPlayActivity under the "objId" key.
						intent.putExtra("objId", info.getCourseInfo().CoursewareId);
						activity.startActivity(intent);
					}
				});
			} else if (info.getChatInfo() != null) {
				content.setText(info.getChatInfo().ChatName);
			} else {
				// Entries with neither course nor chat info show blank text and have no click
				// action.
				content.setText("");
			}
			itemList.addView(v);
		}
		return convertView;
	}
}
