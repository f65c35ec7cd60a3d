/*
 * Reuses GuidePageClickListener1 for the guide activity, passing it the fixed value 6 as its
 * second argument.
 */
package unnamed;

import com.brirara.koudaifudao.GuideActivity;

public class GuidePageClickListener6 extends GuidePageClickListener1 {
	public GuidePageClickListener6(GuideActivity activity) {
		super(activity, 6);
	}
}
