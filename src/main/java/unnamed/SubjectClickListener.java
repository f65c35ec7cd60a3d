package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.brirara.koudaifudao.EditCourseWareActivity;
import com.brirara.koudaifudao.R;

/**
 * 编辑课件：选学科
 */
public class SubjectClickListener implements View.OnClickListener {
	static final String[] SUBJECTS = { "语文", "数学", "英语", "化学", "物理", "生物", "历史", "地理", "政治" };
	EditCourseWareActivity activity;

	public SubjectClickListener(EditCourseWareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		new AlertDialog.Builder(activity).setTitle("学科")
				.setItems(SUBJECTS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditCourseWareActivity.getSubjectText(activity).setText(SUBJECTS[which]);
						v.setBackgroundResource(R.drawable.corner_bg1);
					}
				}).show();
	}
}
