/*
 * Overrides the no-argument finish of UserInfoListener to close the edit screen once publishing
 * completes.
 */
package unnamed;

import com.brirara.koudaifudao.EditCourseWareActivity;

/**
 * 课件发布完成：关闭编辑页
 */
public class CourseWareUploadCallback extends UserInfoListener {
	EditCourseWareActivity activity;

	public CourseWareUploadCallback(EditCourseWareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finish() {
		activity.finish();
	}
}
