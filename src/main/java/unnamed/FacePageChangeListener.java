/*
 * Keeps the message input focused while the user pages through the emoji pager; only a page
 * selection reacts, and the two scroll callbacks do nothing.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.brirara.koudaifudao.MessageActivity;

/**
 * 会话页表情翻页：翻页时输入框保持焦点
 */
public class FacePageChangeListener implements ViewPager.OnPageChangeListener {
	MessageActivity activity;

	public FacePageChangeListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Asks for focus again on every page change, so the input box stays the focused view after
		// a swipe.
		MessageActivity.getInputEdit(activity).requestFocus();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
