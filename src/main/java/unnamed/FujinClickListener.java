/*
 * Opens the nearby-people screen from the find tab through the fragment's host context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.FindFragment;

/**
 * 发现：附近的人
 */
public class FujinClickListener implements View.OnClickListener {
	FindFragment fragment;

	public FujinClickListener(FindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The activity is named by a string, so a renamed class fails only at run time.
		intent.setClassName(FindFragment.getHostContext(fragment), "com.brirara.koudaifudao.LocationManagerActivity");
		FindFragment.getHostContext(fragment).startActivity(intent);
	}
}
