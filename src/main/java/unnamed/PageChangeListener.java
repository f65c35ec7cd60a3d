/*
 * Keeps the support chat's input box focused whenever the emoji pager settles on a new page.
 * Scroll progress and scroll state changes are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.brirara.koudaifudao.MessageSystemActivity;

/**
 * 客服会话页表情翻页：翻页时输入框保持焦点
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
	MessageSystemActivity activity;

	public PageChangeListener(MessageSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		MessageSystemActivity.getMessageEditText(activity).requestFocus();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
