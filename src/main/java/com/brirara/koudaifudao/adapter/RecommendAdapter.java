/*
 * Shows recommended users as list rows. Each row has a rounded avatar, a name, grade with subject,
 * a signature and a role badge, plus a checked state that switches both the tick icon and the row
 * background. SetDatas replaces the data list without notifying the view, and a null list shows as
 * empty.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.brirara.koudaifudao.activity.RecommendActivity;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	Context mContext;
	List<RecommendActivity.ExUserinfo> mDatas;
	/**
	 * Avatars are drawn with corner radius 10 and decoded as RGB_565, which takes half the memory
	 * of ARGB_8888 but has no transparency.
	 */
	DisplayImageOptions RoundedOptions = new DisplayImageOptions.Builder()
			// 设置图片Uri为空或是错误的时候显示的图片
			.showImageForEmptyUri(R.drawable.imgload_default)
			.displayer(new RoundedBitmapDisplayer(10))
			// 设置图片加载或解码过程中发生错误显示的图片
			.showImageOnFail(R.drawable.imgload_default)
			// 设置下载的图片是否缓存在内存中
			.cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			// 设置下载的图片是否缓存在SD卡中
			.cacheOnDisk(true)
			.build();

	public RecommendAdapter(Context Context, List<RecommendActivity.ExUserinfo> Datas) {
		mContext = Context;
		mDatas = Datas;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before the data arrives.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void SetDatas(List<RecommendActivity.ExUserinfo> Datas) {
		// Replaces only the reference; the caller must call notifyDataSetChanged for the rows to
		// update.
		mDatas = Datas;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// ListView 优化 ---- 减少 findViewById 调用次数
		ViewHolder viewHolder;
		// Read once here and used by every binding below, so all fields of a row come from the
		// same item.
		final RecommendActivity.ExUserinfo item = mDatas.get(position);

		// 如果没有可复用的convertView 则创建新的 convertView
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 从xml 中初始化 ViewGroup
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.recommend_list_item, null);

			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.subject = (TextView) convertView
					.findViewById(R.id.subject);
			viewHolder.user_tag = (TextView) convertView
					.findViewById(R.id.user_tag);
			viewHolder.Avatar = (ImageView) convertView.findViewById(R.id.img1);
			viewHolder.selsect = (ImageView) convertView
					.findViewById(R.id.selsect);
			viewHolder.image_role = (ImageView) convertView
					.findViewById(R.id.image_role);

			// 关联 convertView 设置 TAG
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(item.NickName);
		viewHolder.subject.setText(item.Grade + item.Subject);
		viewHolder.user_tag.setText(item.Sign);
		ImageLoader.getInstance().displayImage(item.Avatar, viewHolder.Avatar,
				RoundedOptions);
		// Checked 0 means unselected; any other value shows the selected icon and background. Each
		// branch sets both, so a recycled row never keeps the previous row's state.
		if (item.Checked == 0) {
			viewHolder.selsect.setImageResource(R.drawable.unst_head_max);
			convertView.setBackgroundResource(R.drawable.unrecommend);
		} else {
			viewHolder.selsect.setImageResource(R.drawable.st_head_max);
			convertView.setBackgroundResource(R.drawable.recommend);
		}
		// Visibility is reset before the switch because a recycled row may have hidden the badge.
		// Role 2 shows the gold icon, role 4 the green one, and every other role hides it.
		viewHolder.image_role.setVisibility(View.VISIBLE);
		switch (item.UserRole) {
		case 2:
			viewHolder.image_role.setImageResource(R.drawable.icon_gold);
			break;
		case 4:
			viewHolder.image_role.setImageResource(R.drawable.icon_greent);
			break;
		default:
			viewHolder.image_role.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		TextView name;
		TextView subject;
		TextView user_tag;
		ImageView Avatar;
		ImageView selsect;
		ImageView image_role;
	}

	/**
	 * Click callback that takes a row position and an id.
	 */
	public interface OnItemClickFace {
		public void OnItemClick(int position, int id);
	}
}
