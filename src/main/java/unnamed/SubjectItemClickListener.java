package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brirara.koudaifudao.SelectSubjectActivity;

/**
 * 选好科目：带回年级和科目
 */
public class SubjectItemClickListener implements AdapterView.OnItemClickListener {
	SelectSubjectActivity activity;

	public SubjectItemClickListener(SelectSubjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("level", activity.level);
		data.putExtra("subjects", (String) parent.getItemAtPosition(position));
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
