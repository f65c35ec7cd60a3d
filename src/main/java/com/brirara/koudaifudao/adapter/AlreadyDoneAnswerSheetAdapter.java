/*
 * Draws an answer sheet with one numbered cell per question and fills the cell when the student's
 * answer to that question is marked correct. Each cell looks up its question id in the answer list
 * with a linear search. A question with no matching answer looks the same as a wrong one.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.MyAnswerData;
import com.brirara.koudaifudao.bean.TopicSquareContent;
import com.brirara.koudaifudao.view.AnswerSheetCircleImageView;

import java.util.List;

/**已作答的答题卡: 答对的题号标色, 答错或未批的为灰色*/
public class AlreadyDoneAnswerSheetAdapter extends BaseAdapter {

	Context mContext;
	List<TopicSquareContent> questionList;
	List<MyAnswerData> answerList;

	public AlreadyDoneAnswerSheetAdapter(Context context,
			List<TopicSquareContent> questionList, List<MyAnswerData> answerList) {
		this.mContext = context;
		this.questionList = questionList;
		this.answerList = answerList;
	}

	@Override
	public int getCount() {
		return questionList == null ? 0 : questionList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a question object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.answer_item, null);
		}
		AnswerSheetCircleImageView answerimg = (AnswerSheetCircleImageView) convertView.findViewById(R.id.answerimg);
		TextView answer_text = (TextView) convertView.findViewById(R.id.answer_text);
		// Cells are numbered from 1, so position 0 shows "1".
		answer_text.setText((position + 1) + "");
		// Both branches set the image and the text colour, so a recycled cell never keeps the
		// previous cell's look.
		if (isCorrect(questionList.get(position).getQuestionId())) {
			answerimg.setImageResource(R.color.answer_sheet);
			answer_text.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			answerimg.setImageResource(R.color.white);
			answer_text.setTextColor(mContext.getResources().getColor(R.color.work_gray));
		}
		return convertView;
	}

	/**
	 * Uses the first answer whose question id is equal to the given one. It returns true only when
	 * that answer's correct flag is 1, so 0 or 2 give false. A null list or a null id gives false.
	 */
	private boolean isCorrect(String questionId) {
		if (answerList == null || questionId == null) {
			return false;
		}
		for (MyAnswerData answer : answerList) {
			if (questionId.equals(answer.getQuestionId())) {
				return answer.getCorrect() == 1;
			}
		}
		return false;
	}
}
