package unnamed;

import com.brirara.koudaifudao.bean.Comment;
import com.brirara.koudaifudao.bean.HomePageInfo;
import com.brirara.koudaifudao.bean.Like;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chat.activity.TextImagesItemActivity;

import com.brirara.koudaifudao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 一条动态的详情：第一行是动态本身，其后每行一条评论
 */
public class TextImagesAdapter extends BaseAdapter {
	TextImagesItemActivity activity;
	HomePageInfo info;
	Handler handler;

	public TextImagesAdapter(TextImagesItemActivity activity, HomePageInfo info) {
		this.activity = activity;
		this.info = info;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public int getCount() {
		if (info == null) {
			return 0;
		}
		return 1 + (info.getComments() == null ? 0 : info.getComments().size());
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? info : info.getComments().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (position > 0) {
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.reply_circle, null);
			}
			final Comment comment = info.getComments().get(position - 1);
			String who = comment.AtUserId == 0 ? comment.UserName : comment.UserName + "回复" + comment.AtUserName;
			((TextView) convertView.findViewById(R.id.name_comm)).setText(who + "：" + comment.Comment);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = handler.obtainMessage(12);
					msg.arg1 = position - 1;
					msg.sendToTarget();
				}
			});
			return convertView;
		}
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.friendcircle_detail_item, null);
		}
		((TextView) convertView.findViewById(R.id.test_name)).setText(info.getNickName());
		((TextView) convertView.findViewById(R.id.test_context_des)).setText(info.getComment());
		((TextView) convertView.findViewById(R.id.test_share_time)).setText(info.getAddTime());
		StringBuilder names = new StringBuilder();
		boolean liked = false;
		if (info.getLikes() != null) {
			for (Like like : info.getLikes()) {
				names.append(names.length() == 0 ? "" : "、").append(like.getNickName());
				if (activity.userInfo != null && like.getUserId() == activity.userInfo.Userid) {
					liked = true;
				}
			}
		}
		((TextView) convertView.findViewById(R.id.prase_tx)).setText(names);
		if (info.getAvatar() != null && info.getAvatar().length() > 0) {
			ImageLoader.getInstance().displayImage(info.getAvatar(),
					(ImageView) convertView.findViewById(R.id.test_title));
		}
		final boolean cancel = liked;
		convertView.findViewById(R.id.test_friends_c_share_comments_praise).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = handler.obtainMessage(15, v);
						Bundle data = new Bundle();
						data.putInt("friendCircleId", info.getFriendCircleId());
						data.putBoolean("cancel", cancel);
						msg.setData(data);
						msg.sendToTarget();
					}
				});
		return convertView;
	}
}
