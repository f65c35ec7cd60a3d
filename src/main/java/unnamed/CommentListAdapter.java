/*
 * Adapter listing the comments under one post, one row per comment, reading directly from the list
 * it is given.
 */
package unnamed;

import com.brirara.koudaifudao.bean.Comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirara.koudaifudao.R;

import java.util.List;

/**
 * 旧版朋友圈：一条动态下的评论，“某某：内容”或“某某回复某某：内容”
 */
public class CommentListAdapter extends BaseAdapter {
	Context context;
	String ownerName;
	List<Comment> comments;

	public CommentListAdapter(Context context, String ownerName, List<Comment> comments) {
		this.context = context;
		this.ownerName = ownerName;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then recycled; on reuse only the text is reset.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.reply_circle, null);
		}
		Comment comment = comments.get(position);
		// AtUserId 0 marks a plain comment. For UserName A, AtUserName B and Comment hi, the row
		// reads A：hi when AtUserId is 0, and A回复B：hi otherwise.
		String who = comment.AtUserId == 0 ? comment.UserName : comment.UserName + "回复" + comment.AtUserName;
		((TextView) convertView.findViewById(R.id.name_comm)).setText(who + "：" + comment.Comment);
		return convertView;
	}
}
