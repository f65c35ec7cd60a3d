/*
 * Adds nothing to TagToggleListener; it only hands it the course-ware editing activity.
 */
package unnamed;

import com.brirara.koudaifudao.EditCourseWareActivity;

public class FinalTutorshipClickListener extends TagToggleListener {
	public FinalTutorshipClickListener(EditCourseWareActivity activity) {
		super(activity);
	}
}
