package unnamed;

import android.support.v4.view.ViewPager;

/**
 * 引导页与展示页翻页时更新底部圆点
 */
public interface PageChangeListener3 extends ViewPager.OnPageChangeListener {
}
