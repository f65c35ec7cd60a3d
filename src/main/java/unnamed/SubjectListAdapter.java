package unnamed;

import android.widget.ArrayAdapter;

import com.brirara.koudaifudao.SelectSubjectActivity;

/**
 * 科目列表：小学只有语数英
 */
public class SubjectListAdapter extends ArrayAdapter<String> {

	public SubjectListAdapter(SelectSubjectActivity activity) {
		super(activity, android.R.layout.simple_list_item_1, subjects(activity));
	}

	static String[] subjects(SelectSubjectActivity activity) {
		String level = activity.level == null ? "" : activity.level;
		if (level.matches("[一二三四五六]年级")) {
			return SelectSubjectActivity.getBasicSubjects(activity);
		}
		return SelectSubjectActivity.getAllSubjects(activity);
	}
}
