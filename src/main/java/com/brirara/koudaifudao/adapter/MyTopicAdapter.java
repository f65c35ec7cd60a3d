/*
 * Binds a list of topic items to list rows, picking one of two row layouts by how many cover
 * images a topic has, and opens the topic detail screen when a row or its image grid is tapped.
 * The constructor takes the shared KJDB handle from SingletonDB and loads the dynamic-news
 * records. changeDb later queries that store once per topic and flags matching topics unread,
 * which getView shows as a red dot. Neither setmList nor changeDb notifies the list view, so
 * callers must refresh it afterwards.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.TopicSquareDetailActivity;
import com.brirara.koudaifudao.bean.CourseDynamicInfo;
import com.brirara.koudaifudao.bean.MyTopic;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.List;

import org.kymjs.kjframe.KJDB;

/**
 * 课堂动态中，话题页面的ListView适配器
 */

public class MyTopicAdapter extends BaseAdapter {

	private List<MyTopic.MyTopicItems> myTopicList;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Holder for the row being bound; it is reassigned on every getView call, so it only means
	 * something inside that call.
	 */
	private ViewHolder viewHolder = null;
	private KJDB db;
	/**
	 * Records matching the newsType='583' filter, loaded here and reloaded by changeDb.
	 */
	private List<CourseDynamicInfo> mCourseDynamicInfoList;
	private DisplayImageOptions options;

	public MyTopicAdapter(Context context, List<MyTopic.MyTopicItems> myTopicList) {
		super();
		this.mContext = context;
		this.myTopicList = myTopicList;
		mInflater = LayoutInflater.from(mContext);
		// A missing or failing cover URL falls back to head_max; loaded images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.head_max).showImageForEmptyUri(R.drawable.head_max).cacheInMemory(true).cacheOnDisk(true).build();
		db = SingletonDB.getInstance().db;
		mCourseDynamicInfoList = db.findAllByWhere(CourseDynamicInfo.class, "newsType='583'");
	}

	/**
	 * 重新给myTopicList赋值
	 * 
	 * @param myTopicList
	 */
	public void setmList(List<MyTopic.MyTopicItems> myTopicList) {
		// Replaces only the list reference; getCount and getView read the new list once the caller
		// has notified the view.
		this.myTopicList = myTopicList;
	}

	@Override
	public int getCount() {
		return myTopicList.size();
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns (0 and 1), so ListView only hands back
		// a recycled row of the same layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		// Three or more cover images selects the grid layout (type 0); a null list or fewer than
		// three selects the single-image layout (type 1). For example, 2 images give type 1 and 3
		// give type 0.
		if (myTopicList.get(position).getCoverImage() != null && myTopicList.get(position).getCoverImage().size() >= 3) {
			type = 0;
		} else {
			type = 1;
		}
		return type;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is only recycled from rows of the same type, so its tag holds a ViewHolder
		// built for this layout.
		int type = getItemViewType(position);
		if (type == 1) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_my_topic, null);
				viewHolder.ivRoundangle = (ImageView) convertView.findViewById(R.id.iv_roundangle);
				viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tvTeacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
				viewHolder.tvLearnNum = (TextView) convertView.findViewById(R.id.tv_learn_num);
				viewHolder.tvGrad = (TextView) convertView.findViewById(R.id.tv_grad);
				viewHolder.gvTopicImage = (GridView) convertView.findViewById(R.id.gv_topic_image);
				viewHolder.llMain = (LinearLayout) convertView.findViewById(R.id.ll_main);
				viewHolder.ivRedDot = (ImageView) convertView.findViewById(R.id.iv_red_dot);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		} else {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// The grid layout does not look up ivRoundangle, so that field stays null in
				// holders built here; only type 1 rows use it.
				convertView = mInflater.inflate(R.layout.item_my_topic1, null);
				viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tvTeacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
				viewHolder.tvLearnNum = (TextView) convertView.findViewById(R.id.tv_learn_num);
				viewHolder.tvGrad = (TextView) convertView.findViewById(R.id.tv_grad);
				viewHolder.gvTopicImage = (GridView) convertView.findViewById(R.id.gv_topic_image);
				viewHolder.llMain = (LinearLayout) convertView.findViewById(R.id.ll_main);
				viewHolder.ivRedDot = (ImageView) convertView.findViewById(R.id.iv_red_dot);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		viewHolder.tvTitle.setText(myTopicList.get(position).getTitle());
		// Every item needs an owner; a null owner throws here.
		viewHolder.tvTeacherName.setText(myTopicList.get(position).getOwner().getNickName());
		// Appending an empty string turns the count into text, because setText with a bare int
		// would read it as a resource id.
		viewHolder.tvLearnNum.setText(myTopicList.get(position).getCommentCount() + "");
		viewHolder.tvGrad.setText(myTopicList.get(position).getTag());

		if (type == 1) {
			// A single-image row shows the first cover image. The placeholder is set first so a
			// recycled row does not keep showing the previous topic's image while loading.
			if (myTopicList.get(position).getCoverImage() != null && myTopicList.get(position).getCoverImage().size() >= 1) {
				viewHolder.ivRoundangle.setVisibility(View.VISIBLE);
				viewHolder.ivRoundangle.setImageResource(R.drawable.head_max);
				ImageLoader.getInstance().displayImage(myTopicList.get(position).getCoverImage().get(0).getUrl(), viewHolder.ivRoundangle, options);
			} else {
				viewHolder.ivRoundangle.setVisibility(View.GONE);
			}
		} else if (type == 0) {
			viewHolder.gvTopicImage.setVisibility(View.VISIBLE);
			// A new TopicPageAdapter is built on every bind, so the grid always shows this row's
			// images.
			viewHolder.gvTopicImage.setAdapter(new TopicPageAdapter(mContext, myTopicList.get(position).getCoverImage()));
		} else {
			viewHolder.gvTopicImage.setVisibility(View.GONE);
		}

		// An unread value of 1 shows the dot; any other value hides it, which also clears a dot
		// left on a recycled row.
		if (myTopicList.get(position).getUnread() == 1) {
			viewHolder.ivRedDot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivRedDot.setVisibility(View.GONE);
		}

		// The listener captures this row's position and reads the list only when tapped, so it
		// sends the topic id held at that position at tap time.
		viewHolder.llMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, TopicSquareDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("tid", myTopicList.get(position).getTopicId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		// Grid cells take their own taps, so the grid gets the same detail-screen action as the
		// row; the null check covers a layout without gv_topic_image.
		if (viewHolder.gvTopicImage != null) {
			viewHolder.gvTopicImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent(mContext, TopicSquareDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("tid", myTopicList.get(position).getTopicId());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/**
	 * 根据数据库中的动态记录，将有新动态的话题标记为未读
	 * 
	 */
	public void changeDb() {
		// Reloads the cached records, then runs one query per topic. A topic with at least one
		// record whose topicId matches gets unread set to 1; topics with no match keep whatever
		// unread value they had.
		mCourseDynamicInfoList = db.findAllByWhere(CourseDynamicInfo.class, "newsType='583'");
		for (int i = 0; i < myTopicList.size(); i++) {
			String topicId = myTopicList.get(i).getTopicId();
			// 转义单引号，避免拼接进查询条件时出错
			String safeTopicId = topicId == null ? null : topicId.replace("'", "''");
			List<CourseDynamicInfo> list = SingletonDB.getInstance().db
					.findAllByWhere(CourseDynamicInfo.class, "topicId='"+ safeTopicId + "'");
			if (list.size() > 0) {
				myTopicList.get(i).setUnread(1);
			}
		}
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		ImageView ivRoundangle;
		TextView tvTitle;
		TextView tvTeacherName;
		TextView tvLearnNum;
		TextView tvGrad;
		GridView gvTopicImage;
		LinearLayout llMain;
		ImageView ivRedDot;
	}
}
