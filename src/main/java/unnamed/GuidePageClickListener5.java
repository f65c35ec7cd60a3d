/*
 * Targets page index 5; with five or fewer pages this tap ends the guide.
 */
package unnamed;

import com.brirara.koudaifudao.GuideActivity;

public class GuidePageClickListener5 extends GuidePageClickListener1 {
	public GuidePageClickListener5(GuideActivity activity) {
		super(activity, 5);
	}
}
