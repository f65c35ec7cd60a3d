/*
 * Closes the nearby-people page when the back control is clicked.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.LocationManagerActivity;

/**
 * 附近的人：返回
 */
public class LocationBackClickListener implements View.OnClickListener {
	LocationManagerActivity activity;

	public LocationBackClickListener(LocationManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
