/*
 * Binds an answer-sheet grid in which each cell shows a 1-based question number and is filled when
 * that question has any answer. Tapping a cell reopens the practice detail screen at that question
 * and finishes the current activity.
 */
package com.brirara.koudaifudao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.activity.SpecialTrainPracticeDetailActivity;
import com.brirara.koudaifudao.activity.SpecialTrainPracticeDetailActivity1;
import com.brirara.koudaifudao.bean.TopicSquareContent;
import com.brirara.koudaifudao.view.AnswerSheetCircleImageView;

import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**答题卡的adapter*/
public class AnswerSheetAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, since the click handler casts it to finish the current screen.
	 */
	Context mContext;
	List<TopicSquareContent> questionList;

	public AnswerSheetAdapter(Context Context,
			List<TopicSquareContent> questionList) {
		this.mContext = Context;
		this.questionList = questionList;
	}

	@Override
	public int getCount() {
		return questionList == null ? 0 : questionList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the question object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.answer_item, null);
			viewHolder.answerimg = (AnswerSheetCircleImageView) convertView
					.findViewById(R.id.answerimg);
			viewHolder.answer_text = (TextView) convertView
					.findViewById(R.id.answer_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Labels are 1-based: position 0 shows "1".
		viewHolder.answer_text.setText((position + 1) + "");
		// The listener is set on every bind so a recycled cell opens its current position, not the
		// one it was created for.
		viewHolder.answer_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						SpecialTrainPracticeDetailActivity1.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				// The topic id comes from a static field of SpecialTrainPracticeDetailActivity,
				// which must already be set when a cell is clicked.
				bundle.putString("topicId",
						SpecialTrainPracticeDetailActivity.tId);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		});

		String temp = questionList.get(position).getSelectedAnswer();
		String Text = questionList.get(position).getText();
		String ImagePath = questionList.get(position).getImage();
		// A cell counts as answered when any of the chosen option, written text or image path is
		// non-null, non-empty and not empty per StringUtils.isEmpty; e.g. a question with only an
		// image path still fills the cell.
		if ((temp != null && !temp.equals("") && !StringUtils.isEmpty(temp))
				|| (Text != null && ! Text.equals("") && !StringUtils.isEmpty(Text))
				|| (ImagePath != null && !ImagePath.equals("") && !StringUtils.isEmpty(ImagePath))) {
			viewHolder.answerimg.setImageResource(R.color.answer_sheet);
			viewHolder.answer_text.setTextColor(mContext.getResources()
					.getColor(R.color.white));
		} else {
			// Both branches set the image and the text color, so a recycled cell never keeps the
			// previous cell's style.
			viewHolder.answerimg.setImageResource(R.color.white);
			viewHolder.answer_text.setTextColor(mContext.getResources()
					.getColor(R.color.work_gray));
		}
		return convertView;
	}

	class ViewHolder {
		AnswerSheetCircleImageView answerimg;
		TextView answer_text;
	}
}
