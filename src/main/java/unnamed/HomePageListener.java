/*
 * Callbacks MyAsync uses to deliver personal home-page entries and the total page count.
 */
package unnamed;

import com.brirara.koudaifudao.bean.HomePageInfo;

/**
 * MyAsync 应答：个人主页动态
 */
public interface HomePageListener {

	void onHomePageItem(HomePageInfo info);

	void onMaxPage(int maxPage);
}
