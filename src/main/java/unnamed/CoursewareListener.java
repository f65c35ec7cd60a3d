/*
 * Callback that receives the parsed courseware details once a request returns.
 */
package unnamed;

import com.brirara.koudaifudao.bean.CoursewareDetails;

/**
 * MyAsync 应答：课件详情
 */
public interface CoursewareListener {

	void onCoursewareLoaded(CoursewareDetails details);
}
