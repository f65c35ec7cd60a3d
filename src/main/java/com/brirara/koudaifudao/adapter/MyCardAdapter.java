/*
 * Lists the user's class-hour cards, choosing each row's icon and texts by card type and by
 * whether the card's end date lies after today. Type 1 shows a course count and title, and a tap
 * opens CoachCardCourseActivity with the card ID. Types 2 and 3 show the used count and a
 * start-end validity range, with icons for normal, used-up (four or more uses) and overdue states.
 * compare_date does the date check on strings produced by TimeUtil.parserTime1.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.CoachCardCourseActivity;
import com.brirara.koudaifudao.bean.CoachCardData;
import com.brirara.koudaifudao.utils.TimeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 我的课时卡
 * 
 */
public class MyCardAdapter extends BaseAdapter {

	private Context mContext;
	ArrayList<CoachCardData> mData;
	/**
	 * A single holder field reused across getView calls; it only points at the holder of the row
	 * currently being bound.
	 */
	private ViewHolder viewHolder = null;


	/**
	 * The list reference is kept as given and must not be null, because getCount calls size on it.
	 */
	public MyCardAdapter(Context context, ArrayList<CoachCardData> data) {
		super();
		this.mContext = context;
		this.mData = data;

	}


	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_my_coachcard, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The holder's views are looked up again on every call, including for recycled rows, so
		// the holder created above starts empty and is filled here.
		viewHolder.questImage = (ImageView) convertView
				.findViewById(R.id.questImg);
		viewHolder.count = (TextView) convertView
				.findViewById(R.id.user_count);
		viewHolder.courseTitle = (TextView) convertView
				.findViewById(R.id.course_title);
		viewHolder.validity = (TextView) convertView
				.findViewById(R.id.validity);
		viewHolder.my_img = (RelativeLayout) convertView
				.findViewById(R.id.rl_my_problem);


		// Type 1 shows the course count and title.
		if (mData.get(position).getType() == 1) {
			viewHolder.questImage.setImageResource(R.drawable.course_card);
			viewHolder.count.setText("包含 " + mData.get(position).getCourseCount() + "个课程");
			viewHolder.courseTitle.setVisibility(View.VISIBLE);
			viewHolder.courseTitle.setText(mData.get(position).getTitle());
			viewHolder.validity.setVisibility(View.GONE);
		} else if (mData.get(position).getType() == 2) {
			viewHolder.courseTitle.setVisibility(View.GONE);
			viewHolder.validity.setVisibility(View.VISIBLE);

			// A result of 1 means the end date is after today's date. Fewer than 4 uses picks the
			// normal icon and 4 or more the used-up icon; e.g. a usedCount of 4 shows four_userup.
			if (compare_date(TimeUtil.parserTime1(Long.valueOf(mData.get(position).getEndTime())), TimeUtil.parserTime1(System.currentTimeMillis())) == 1) {

				if (mData.get(position).getUsedCount() < 4) {
					viewHolder.questImage.setImageResource(R.drawable.four_normal);
				} else {
					viewHolder.questImage.setImageResource(R.drawable.four_userup);
				}
				viewHolder.count.setText("已使用 " + mData.get(position).getUsedCount() + "次");
				viewHolder.validity.setText("有效期"
						+ TimeUtil.parserTime1(Long
								.valueOf(mData.get(position).getStartTime()))
						+ "-"
						+ TimeUtil.parserTime1(Long.valueOf(mData
								.get(position).getEndTime())));

			} else if (compare_date(TimeUtil.parserTime1(Long.valueOf(mData.get(position).getEndTime())), TimeUtil.parserTime1(System.currentTimeMillis())) == -1) {
				// Reached when the end date is before today. When compare_date returns 0 (same day
				// or a parse failure), neither branch here sets the icon or texts.
				viewHolder.questImage.setImageResource(R.drawable.four_overdue);
				viewHolder.count.setText("已使用 " + mData.get(position).getUsedCount() + "次");
				viewHolder.validity.setText("有效期"
						+ TimeUtil.parserTime1(Long
								.valueOf(mData.get(position).getStartTime()))
						+ "-"
						+ TimeUtil.parserTime1(Long.valueOf(mData
								.get(position).getEndTime())));
			}


		}

		// Checked as a separate if, not chained to the type 1 and 2 branches. A type other than 1,
		// 2 or 3 gets no icon or texts set.
		if (mData.get(position).getType() == 3) {
			viewHolder.validity.setVisibility(View.VISIBLE);
			viewHolder.courseTitle.setVisibility(View.GONE);
			if (compare_date(TimeUtil.parserTime1(Long.valueOf(mData.get(position).getEndTime())), TimeUtil.parserTime1(System.currentTimeMillis())) == 1) {

				if (mData.get(position).getUsedCount() < 4) {
					viewHolder.questImage.setImageResource(R.drawable.twenty_five_normal);
				} else {
					viewHolder.questImage.setImageResource(R.drawable.twenty_five_userup);
				}
				viewHolder.count.setText("已使用 " + mData.get(position).getUsedCount() + "次");
				viewHolder.validity.setText("有效期"
						+ TimeUtil.parserTime1(Long
								.valueOf(mData.get(position).getStartTime()))
						+ "-"
						+ TimeUtil.parserTime1(Long.valueOf(mData
								.get(position).getEndTime())));

			} else if (compare_date(TimeUtil.parserTime1(Long.valueOf(mData.get(position).getEndTime())), TimeUtil.parserTime1(System.currentTimeMillis())) == -1) {
				viewHolder.questImage.setImageResource(R.drawable.twenty_five_overdue);
				viewHolder.count.setText("已使用 " + mData.get(position).getUsedCount() + "次");
				viewHolder.validity.setText("有效期"
						+ TimeUtil.parserTime1(Long
								.valueOf(mData.get(position).getStartTime()))
						+ "-"
						+ TimeUtil.parserTime1(Long.valueOf(mData
								.get(position).getEndTime())));
			}

			// Sets the count and validity texts for a type 3 card even when compare_date returns
			// 0, a case the two branches above skip.
			viewHolder.count.setText("已使用 " + mData.get(position).getUsedCount() + "次");
			viewHolder.validity.setText("有效期"
					+ TimeUtil.parserTime1(Long
							.valueOf(mData.get(position).getStartTime()))
					+ "-"
					+ TimeUtil.parserTime1(Long.valueOf(mData
							.get(position).getEndTime())));
		}

		// A new listener is attached on each bind so it captures this row's position. Taps on
		// cards whose type is not 1 do nothing.
		viewHolder.my_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mData.get(position).getType() == 1) {
					Intent intent = new Intent(mContext, CoachCardCourseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("cardId", mData.get(position).getID());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		RelativeLayout my_img;
		ImageView questImage;
		TextView count;
		TextView courseTitle;
		TextView validity;
	}

	/**
	 * Parses both strings with the pattern yyyy.M.d, so only year, month and day count, and parse
	 * ignores trailing text after the match. It returns 1, -1 or 0 as DATE1 is after, before or
	 * equal to DATE2; e.g. a later day in the same month gives 1. A string that fails to parse
	 * prints the stack trace and also yields 0.
	 */
	public static int compare_date(String DATE1, String DATE2) {
		DateFormat df = new SimpleDateFormat("yyyy.M.d");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

}
