/*
 * Renders each FriendsCircleComments entry as one line of colored HTML text in a list. getView
 * recycles row views through a ViewHolder stored as the view tag. It builds a markup string from
 * the comment's user name, reply target and text, and hands that string to Html.fromHtml for
 * display.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.FriendsCircleComments;
import com.brirara.koudaifudao.bean.UserInfo;

import java.util.List;

public class CommListAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mGroups;
	List<FriendsCircleComments> commList;
	String name;
	UserInfo realName;
	public CommListAdapter(Context context, String userName, List<FriendsCircleComments> groups) {
		super();
		this.mContext = context;
		this.commList = groups;
		this.name = userName;
	}

	@Override
	public int getCount() {
		return commList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the comment object, so callers of getItem get an
		// Integer index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.reply_circle, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.name_comm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String commentName = commList.get(position).getUserName();
		String atCommentName = commList.get(position).getAtUserName();
		String str;
		// A positive pid marks a reply. For example, user A answering B with "hi" renders as
		// "A回复B：hi", with the names in teal (#46C2BB) and the rest in black; otherwise the line is
		// just "A：hi".
		if (commList.get(position).getPid() > 0) {
			str = "<font color='#46C2BB'>" + commentName
				+ "</font><font color= 'black'>回复</font>"
				+ "<font color= '#46C2BB'>" + atCommentName
				+ "</font><font color= 'black'>：</font>"
				+ "<font color= 'black'>"+ commList.get(position).getComment() + "</font>";
		} else {
			str = "<font color='#46C2BB'>" + commentName + "</font>" +
					"<font color= 'black'>：</font><font color= 'black'>"
					+ commList.get(position).getComment() + "</font>";
		}
		holder.tv1.setText(Html.fromHtml(str));
		return convertView;
	}

	class ViewHolder {
		TextView byComm,byCommName,tv2;
		TextView tv1;
	}
	
}
