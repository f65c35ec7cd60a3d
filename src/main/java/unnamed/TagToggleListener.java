package unnamed;

import android.graphics.Color;
import android.view.View;

import com.brirara.koudaifudao.EditCourseWareActivity;
import com.brirara.koudaifudao.R;

/**
 * 编辑课件：点一下选中/取消一个标签，选中的标签随课件发布
 */
public class TagToggleListener implements View.OnClickListener {
	EditCourseWareActivity activity;

	public TagToggleListener(EditCourseWareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean on = !v.isSelected();
		v.setSelected(on);
		if (on) {
			v.setBackgroundResource(R.drawable.corner_bg1);
		} else {
			v.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
