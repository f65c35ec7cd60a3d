/*
 * Targets page index 2; with two or fewer pages this tap ends the guide.
 */
package unnamed;

import com.brirara.koudaifudao.GuideActivity;

public class GuidePageClickListener2 extends GuidePageClickListener1 {
	public GuidePageClickListener2(GuideActivity activity) {
		super(activity, 2);
	}
}
