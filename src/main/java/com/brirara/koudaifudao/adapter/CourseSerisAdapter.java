/*
 * Fills the rows of a list of course series, one row per MySeriesItem. Each row shows the item's
 * title, study count, creation month and tag, plus the nickname of the first stored UserInfo
 * record as the teacher name, and tapping it opens MyCourseSeriesActivity for that series. The
 * database and user are read once in the constructor and reused for every row. setmList appends
 * later pages into the held list, and removeList empties it. getItem and getItemId return fixed
 * placeholder values rather than real data.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.MyCourseSeriesActivity;
import com.brirara.koudaifudao.bean.MySeriesData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.utils.TimeUtil;
import com.brirara.koudaifudao.view.NewRoundAngleImageView;

import java.util.List;

import org.kymjs.kjframe.KJDB;

public class CourseSerisAdapter extends BaseAdapter
{
	private Context mContext;

	private LayoutInflater mInflater;

	private List<MySeriesData.MySeriesItem> mMySeriesItem;
	private KJDB db;
	private UserInfo user;

    public CourseSerisAdapter(Context context, List<MySeriesData.MySeriesItem> mMySeriesItem)
	{
		this.mContext = context;
		this.mMySeriesItem = mMySeriesItem;
		mInflater = LayoutInflater.from(mContext);
		db = SingletonDB.getInstance().db;
		// Takes the first stored UserInfo, so at least one must exist when the adapter is built;
		// that one record's nickname is then shown on every row.
		user = db.findAll(UserInfo.class).get(0);
	}

	/**
	 * The first call adopts the caller's list object itself, and later calls append into it, so
	 * that caller's list grows as well. It does not call notifyDataSetChanged, so the caller must
	 * refresh the view afterwards.
	 */
	public void setmList(List<MySeriesData.MySeriesItem> mMySeriesItem)
	{
		if (this.mMySeriesItem == null) {
			this.mMySeriesItem = mMySeriesItem;
		} else {
			this.mMySeriesItem.addAll(mMySeriesItem);
		}
	}

	@Override
	public int getCount()
	{
		// The list must be non-null here; a null list passed to the constructor has to be supplied
		// through setmList before the view first asks for a count.
		return mMySeriesItem.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// Inflates and looks up child views only for a new row; a recycled row brings its
		// ViewHolder back through the tag.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_course_seris, null);
			viewHolder.ivRoundangle = (NewRoundAngleImageView) convertView
					.findViewById(R.id.iv_roundangle);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tvTeacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
			viewHolder.tvLearnNum = (TextView) convertView.findViewById(R.id.tv_learn_num);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tvGrad = (TextView) convertView.findViewById(R.id.tv_grad);
			viewHolder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
			viewHolder.rlMyCourse = (RelativeLayout) convertView.findViewById(R.id.rl_my_course);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind so the captured position matches the item now
		// shown, not the one the recycled row showed before.
		viewHolder.rlMyCourse.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, MyCourseSeriesActivity.class);
				intent.putExtra("seriesId", mMySeriesItem.get(position).getSeriesId());
				mContext.startActivity(intent);
			}
		});
		viewHolder.tvTitle.setText(mMySeriesItem.get(position).getTitle());
		viewHolder.tvTeacherName.setText(user.getNickName());
		viewHolder.tvLearnNum.setText(mMySeriesItem.get(position).getStudyCount() + "人学过");
		viewHolder.tvDate.setText(TimeUtil.parserTimeGetMonth(mMySeriesItem.get(position)
				.getCreatedAt()));
		viewHolder.tvGrad.setText(mMySeriesItem.get(position).getTag());
		return convertView;
	}

	class ViewHolder
    {
		NewRoundAngleImageView ivRoundangle;
		RelativeLayout rlMyCourse;
		TextView tvTitle, tvTeacherName, tvLearnNum, tvDate, tvGrad, tvSubject;
	}

    /**
     * Clears the list in place; if setmList adopted a caller's list, that list is emptied too.
     */
    public void removeList() {
		if (mMySeriesItem != null) {
			mMySeriesItem.clear();
		}
	}
}
