/*
 * Checks the title, finds a user, builds a comma-separated tag string and passes everything to
 * publishCourseWare on the activity. The user comes from the activity, or else from the first row
 * of the local user table. If neither exists, nothing is sent and no message is shown.
 */
package unnamed;

import User.UserInfo;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brirara.koudaifudao.EditCourseWareActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

/**
 * 编辑课件：发布。标题必填；选中的学段、学科和标签合成标签串
 */
public class PublishClickListener implements View.OnClickListener {
	EditCourseWareActivity activity;

	public PublishClickListener(EditCourseWareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String title = EditCourseWareActivity.getTitleEdit(activity).getText().toString().trim();
		if (title.length() == 0) {
			Toast.makeText(activity, "请输入课件标题", Toast.LENGTH_SHORT).show();
			return;
		}
		UserInfo user = activity.userInfo;
		if (user == null) {
			try {
				user = MyAppLication.userDao.queryBuilder().queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (user == null) {
			return;
		}
		// Level and subject texts come first, then the label of each selected tutorship or exam
		// layout, in array order. For example, texts A and B with only the third layout selected
		// give "A,B," followed by that layout's label. Empty texts are skipped, so no stray commas
		// appear.
		StringBuilder tags = new StringBuilder();
		TextView[] chosen = { EditCourseWareActivity.getStudentLevelText(activity),
				EditCourseWareActivity.getSubjectText(activity) };
		for (TextView t : chosen) {
			if (t.getText().length() > 0) {
				tags.append(tags.length() > 0 ? "," : "").append(t.getText());
			}
		}
		// layouts and names are parallel arrays: index i in one goes with index i in the other.
		View[] layouts = { EditCourseWareActivity.getFinalTutorshipLayout(activity),
				EditCourseWareActivity.getMiddleTutorshipLayout(activity),
				EditCourseWareActivity.getMiddleExamLayout(activity),
				EditCourseWareActivity.getUniversityExamLayout(activity) };
		TextView[] names = { EditCourseWareActivity.getFinalTutorshipText(activity),
				EditCourseWareActivity.getMiddleTutorshipText(activity),
				EditCourseWareActivity.getMiddleExamText(activity),
				EditCourseWareActivity.getUniversityExamText(activity) };
		for (int i = 0; i < layouts.length; i++) {
			if (layouts[i].isSelected()) {
				tags.append(tags.length() > 0 ? "," : "").append(names[i].getText());
			}
		}
		// ChatId is read again from preferences each time, defaulting to 0, and stored on the
		// activity before it is passed on.
		activity.chatId = activity.chatPreferences.getInt("ChatId", 0);
		activity.publishCourseWare(user.Userid, title,
				EditCourseWareActivity.getIntroduceEdit(activity).getText().toString(), activity.chatId,
				activity.imageUrl, activity.videoUrl, tags.toString(),
				EditCourseWareActivity.isPublicEnabled(activity) ? 1 : 0);
	}
}
