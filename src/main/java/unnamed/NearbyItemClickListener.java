/*
 * Opens the details page of the nearby user whose row was tapped. It reads that UserInfo from the
 * list adapter and passes it to UserViews.openDetails.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import User.UserInfo;

import com.brirara.koudaifudao.LocationManagerActivity;

/**
 * 附近的人：看资料
 */
public class NearbyItemClickListener implements AdapterView.OnItemClickListener {
	LocationManagerActivity activity;

	public NearbyItemClickListener(LocationManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserViews.openDetails(activity, (UserInfo) parent.getItemAtPosition(position));
	}
}
