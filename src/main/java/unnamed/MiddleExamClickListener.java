/*
 * A click handler for EditCourseWareActivity whose whole behaviour comes from TagToggleListener.
 */
package unnamed;

import com.brirara.koudaifudao.EditCourseWareActivity;

public class MiddleExamClickListener extends TagToggleListener {
	public MiddleExamClickListener(EditCourseWareActivity activity) {
		super(activity);
	}
}
