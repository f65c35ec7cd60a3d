/*
 * Adds nothing of its own; all behaviour comes from TagToggleListener, bound to the given
 * activity.
 */
package unnamed;

import com.brirara.koudaifudao.EditCourseWareActivity;

public class UniversityExamClickListener extends TagToggleListener {
	public UniversityExamClickListener(EditCourseWareActivity activity) {
		super(activity);
	}
}
