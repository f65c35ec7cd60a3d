/*
 * Hosts three teaching-resource tabs in one container, swapping fragments on tab clicks and
 * sliding an indicator image under the chosen tab. initTitleBar sizes the indicator to a third of
 * the screen width, and that width is also the step between tab offsets. Each tab click resets all
 * labels and highlights one. It then animates the indicator from lastPosition to the new offset
 * and replaces the container's fragment, all in one transaction committed at the end of
 * widgetClick.
 */
package com.brirara.koudaifudao.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.ui.fragment.CourseSerisFragment;
import com.brirara.koudaifudao.ui.fragment.MyCourseFragment;
import com.brirara.koudaifudao.ui.fragment.MyTopicFragment;

import org.kymjs.kjframe.ui.BindView;

public class TeachingResourceActivity extends BaseActivity {

	private int screenWidth;
	/**
	 * One third of the screen width in pixels. It is both the indicator's width and the distance
	 * between tab offsets.
	 */
	private int moveDistance;

	@BindView(id = R.id.iv_select)
	ImageView ivSelect;
	@BindView(click = true, id = R.id.ll_my_course)
	LinearLayout llMyCourse;
	@BindView(click = true, id = R.id.ll_course_series)
	LinearLayout llCourseSeries;
	@BindView(click = true, id = R.id.ll_my_topic)
	LinearLayout llMyTopic;

	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	@BindView(id = R.id.tv_my_course)
	TextView tvMyCourse;
	@BindView(id = R.id.tv_course_series)
	TextView tvCourseSeries;
	@BindView(id = R.id.tv_my_topic)
	TextView tvMyTopic;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.fl_container)
	FrameLayout flContainer;
	private MyCourseFragment mMyCourseFragment;
	private CourseSerisFragment mCourseSerisFragment;
	private MyTopicFragment mMyTopicFragment;
	/**
	 * Indicator x offset in pixels (0, moveDistance or 2 * moveDistance) where the last animation
	 * ended. The next animation starts from it.
	 */
	private int lastPosition;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_teaching_resource);
	}

	@Override
	public void initData() {
		super.initData();
		// initTitleBar reads the bound ivSelect, so view binding must already be done.
		initTitleBar();
		back.setImageResource(R.drawable.back_selector);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("教学资源");
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Fragments are created on first use and kept in fields, so later clicks reuse the same
		// instance.
		if (mMyCourseFragment == null) {
			mMyCourseFragment = new MyCourseFragment(this);
		}
		fragmentTransaction.replace(R.id.fl_container, mMyCourseFragment,
				"COURSE");
		fragmentTransaction.commit();
		llMyCourse.setOnClickListener(this);
		llCourseSeries.setOnClickListener(this);
		llMyTopic.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Every click, including back, clears all three label colours before the chosen label is
		// recoloured.
		resetTextView();
		switch (v.getId()) {
		case R.id.ll_my_course:
			tvMyCourse.setTextColor(getResources().getColor(
					R.color.teach_name));
			// getAnim reads lastPosition, so the animation has to be built before lastPosition is
			// updated.
			ivSelect.startAnimation(getAnim(0));
			lastPosition=0;
			if (mMyCourseFragment == null) {
				mMyCourseFragment = new MyCourseFragment(this);
			}
			fragmentTransaction.replace(R.id.fl_container, mMyCourseFragment,
					"COURSE");
			break;
		case R.id.ll_course_series:
			tvCourseSeries.setTextColor(getResources().getColor(
					R.color.teach_name));
			ivSelect.startAnimation(getAnim(moveDistance));
			lastPosition=moveDistance;
			if (mCourseSerisFragment == null) {
				mCourseSerisFragment = new CourseSerisFragment(this);
			}
			fragmentTransaction.replace(R.id.fl_container,
					mCourseSerisFragment, "CourseSeris");
			break;
		case R.id.ll_my_topic:
			tvMyTopic.setTextColor(getResources().getColor(
					R.color.teach_name));
			ivSelect.startAnimation(getAnim(moveDistance*2));
			lastPosition=moveDistance*2;
			if (mMyTopicFragment == null) {
				mMyTopicFragment = new MyTopicFragment(this);
			}
			fragmentTransaction.replace(R.id.fl_container, mMyTopicFragment,
					"Topic");
			break;
		case R.id.titlebar_img_back:
			finish();
			break;
		}
		// One commit covers every case; for the back button the transaction holds no operations.
		fragmentTransaction.commit();
	}

	private void initTitleBar() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivSelect
				.getLayoutParams();
		// Example: a screen 1080 pixels wide gives 360, so the tabs sit at offsets 0, 360 and 720.
		moveDistance = screenWidth / 3;
		lp.width = moveDistance;
		ivSelect.setLayoutParams(lp);
	}

	protected void resetTextView() {
		tvMyCourse
				.setTextColor(getResources().getColor(R.color.dialog_des));
		tvCourseSeries
				.setTextColor(getResources().getColor(R.color.dialog_des));
		tvMyTopic
				.setTextColor(getResources().getColor(R.color.dialog_des));
	}

	/**
	 * Moving from the third tab to the second on that screen animates from 720 to 360.
	 * setFillAfter keeps the indicator drawn at the end offset. Because the view's layout position
	 * never changes, every offset is measured from the first tab.
	 */
	private TranslateAnimation getAnim(int destPosition) {

		// 前两个参数是x轴上的起点和终点移动距离，后两个参数是y轴上的起点和终点移动距离
		TranslateAnimation anim = new TranslateAnimation(lastPosition, destPosition,
				0.0f, 0.0f);
		anim.setDuration(200);
		anim.setFillAfter(true);
		return anim;
	}
}
