/*
 * Targets page index 3; with three or fewer pages this tap ends the guide.
 */
package unnamed;

import com.brirara.koudaifudao.GuideActivity;

public class GuidePageClickListener3 extends GuidePageClickListener1 {
	public GuidePageClickListener3(GuideActivity activity) {
		super(activity, 3);
	}
}
