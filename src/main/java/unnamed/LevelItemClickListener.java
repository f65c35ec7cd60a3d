/*
 * Opens the subject picker for the tapped grade and closes the grade page.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brirara.koudaifudao.SelectStudentLevelActivity;
import com.brirara.koudaifudao.SelectSubjectActivity;

/**
 * 选好年级后选科目，结果交回打开年级页的界面
 */
public class LevelItemClickListener implements AdapterView.OnItemClickListener {
	SelectStudentLevelActivity activity;

	public LevelItemClickListener(SelectStudentLevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, SelectSubjectActivity.class);
		// position indexes levelNames, the same array that LevelListAdapter shows, so the row and
		// the name line up.
		intent.putExtra("level", activity.levelNames[position]);
		// Forwarding the result lets the subject page's result go straight to whoever started the
		// grade page for a result. Finishing removes the grade page from the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		activity.startActivity(intent);
		activity.finish();
	}
}
