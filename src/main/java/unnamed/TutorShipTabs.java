/*
 * Switches the bottom tabs: replaces the fragment in the R.id.fragment container and recolours the
 * four tab labels so only the chosen one stands out.
 */
package unnamed;

import android.app.Fragment;
import android.graphics.Color;
import android.widget.TextView;

import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.TutorShipActivity;

/**
 * 底部选项卡：换内容页，选中的文字高亮
 */
class TutorShipTabs {

	static void show(TutorShipActivity activity, Fragment fragment, TextView selected) {
		activity.getFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
		TextView[] texts = { activity.tutorshipText, activity.communicationText, activity.findText, activity.meText };
		for (TextView text : texts) {
			// Labels are matched by reference, so selected must be one of these four fields; it
			// turns teal rgb(5,170,163) and the others gray, and a TextView not in the array
			// leaves all four gray.
			text.setTextColor(text == selected ? Color.rgb(5, 170, 163) : Color.GRAY);
		}
	}
}
