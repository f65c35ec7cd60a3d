/*
 * Builds one ViewPager page per entry of the question list. Each page is a RelativeLayout that
 * inflates the exam page layout and shows the question body in a WebView. instantiateItem creates
 * a ViewPagerItem, fills it through setData with the page position, and adds it to the container.
 * The page view itself is the key object, which isViewFromObject and destroyItem rely on. Because
 * getItemPosition reports every page as gone, a data change rebuilds all pages.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.TopicSquareContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业页面适配器
 * 
 */
public class HomeworkDetailAdapter extends PagerAdapter {

	Context mContext;
	LayoutInflater mInflater;
	List<ViewPagerItem> mList;

	List<TopicSquareContent> mtestList;

	public HomeworkDetailAdapter(Context context, List<TopicSquareContent> testList) {
		mContext = context;
		mtestList = testList;
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<ViewPagerItem>();
	}

	/**
	 * Only swaps the list. The pager shows the new entries once the caller calls
	 * notifyDataSetChanged, which then recreates every page because of getItemPosition.
	 */
	public void setList(List<TopicSquareContent> homeWorkList) {
		mtestList = homeWorkList;
	}

	@Override
	public int getCount() {

		return mtestList.size();
	}

	WebSettings webSetting;
	String mCorrectedStatus;
	LinearLayout llCorrectedHomework;

	// 解析
	WebSettings analysisWebSetting;
	// 解答题
	WebSettings questionAnswerContentWebSetting;
	// 题评
	WebSettings questionReviewContentWebSetting;

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view as its key, so an identity check is enough to
		// match a view to its key.
		return view == object;

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPagerItem item = new ViewPagerItem(mContext);
		item.setData(position);
		container.addView(item);
		return item;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-instantiate each page on
		// notifyDataSetChanged, instead of keeping pages built from the old list.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	class ViewPagerItem extends RelativeLayout {
		WebView webViewContent;
		private ImageView ivAnswerA;

		public ViewPagerItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView();
		}

		public ViewPagerItem(Context context) {
			super(context);
			initView();
		}

		public ViewPagerItem(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initView();
		}

		public void setData(int pos) {

			// Guards against a position past the end of the list, which would otherwise throw;
			// such a page stays empty.
			if (mtestList.size() > pos) {
				if (mtestList.get(pos).getNodeType() == 4) {
					// Only node type 4 loads content. The body is prefixed with its one-based
					// number, so position 0 with body "<p>x</p>" renders "1、<p>x</p>" as HTML with
					// no base URL.
					String teacherComment = (pos + 1) + "、" + mtestList.get(pos).getBody();
					StringBuffer buf = new StringBuffer();
					buf.append(teacherComment);
					webViewContent.loadDataWithBaseURL(null, buf.toString(), "text/html", "utf-8", null);
				}

				if (mtestList.get(pos).getQuestionType().equals("1")) {
				}
				if (mtestList.get(pos).getQuestionType().equals("2")) {
				}
				if (mtestList.get(pos).getQuestionType().equals("3")) {
				}
				if (mtestList.get(pos).getQuestionType().equals("4")) {
				}

			}
		}
		
		/**
		 * 选择选项
		 */
		public void selectA() {
			// Replaces the option icon with its pressed drawable; the click listener set in
			// initView calls this.
			ivAnswerA.setImageDrawable(mContext.getResources().getDrawable(R.drawable.answer_a_pressed));
		}

		public void initView() {
			// Inflated without a parent and then added to this layout, so the page holds the
			// inflated tree as its single child. Every constructor runs this, so the views exist
			// before setData.
			View view = mInflater.inflate(R.layout.item_exam_pager, null);
			webViewContent = (WebView) view.findViewById(R.id.content_textview);
			ivAnswerA = (ImageView) view.findViewById(R.id.iv_answer_b);
			ivAnswerA.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectA();
				}
			});
			addView(view);
		}

	}

}
