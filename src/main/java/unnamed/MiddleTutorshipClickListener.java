/*
 * Another EditCourseWareActivity click handler that adds nothing to the behaviour it inherits from
 * TagToggleListener.
 */
package unnamed;

import com.brirara.koudaifudao.EditCourseWareActivity;

public class MiddleTutorshipClickListener extends TagToggleListener {
	public MiddleTutorshipClickListener(EditCourseWareActivity activity) {
		super(activity);
	}
}
