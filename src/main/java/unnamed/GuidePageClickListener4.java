/*
 * Targets page index 4; with four or fewer pages this tap ends the guide.
 */
package unnamed;

import com.brirara.koudaifudao.GuideActivity;

public class GuidePageClickListener4 extends GuidePageClickListener1 {
	public GuidePageClickListener4(GuideActivity activity) {
		super(activity, 4);
	}
}
