package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.brirara.koudaifudao.EditCourseWareActivity;
import com.brirara.koudaifudao.R;

/**
 * 编辑课件：选学段
 */
public class StudentLevelClickListener implements View.OnClickListener {
	static final String[] LEVELS = { "小学", "初中", "高中" };
	EditCourseWareActivity activity;

	public StudentLevelClickListener(EditCourseWareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if (!EditCourseWareActivity.isLevelSelectable(activity)) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("学段")
				.setItems(LEVELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditCourseWareActivity.getStudentLevelText(activity).setText(LEVELS[which]);
						v.setBackgroundResource(R.drawable.corner_bg1);
					}
				}).show();
	}
}
