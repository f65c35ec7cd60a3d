/*
 * Shows each entry of the activity's levelNames as a plain one-line list row; levelNames must be
 * set before this adapter is built.
 */
package unnamed;

import android.widget.ArrayAdapter;

import com.brirara.koudaifudao.SelectStudentLevelActivity;

/**
 * 年级列表
 */
public class LevelListAdapter extends ArrayAdapter<String> {

	public LevelListAdapter(SelectStudentLevelActivity activity) {
		super(activity, android.R.layout.simple_list_item_1, activity.levelNames);
	}
}
