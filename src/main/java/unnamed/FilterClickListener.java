/*
 * Opens a list dialog of the activity's filter options and, on a choice, rebuilds the
 * nearby-people list from one of three user lists held by the activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import User.UserInfo;

import com.brirara.koudaifudao.LocationManagerActivity;

import java.util.List;

/**
 * 附近的人：筛选 全部 / 老师 / 学生
 */
public class FilterClickListener implements View.OnClickListener {
	LocationManagerActivity activity;

	public FilterClickListener(LocationManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setItems(activity.filterOptions, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 1 picks teachers, 2 students, and any other index, 0 included, falls back
				// to all users, so filterOptions must list its entries in that order.
				List<UserInfo> users = which == 1 ? activity.teachers : which == 2 ? activity.students : activity.allUsers;
				LocationAdapter adapter = new LocationAdapter(activity, users);
				// The new adapter is stored on the activity and set on the list view, so both
				// point at the same filtered data.
				LocationManagerActivity.setAdapter(activity, adapter);
				activity.listView.setAdapter(adapter);
			}
		}).show();
	}
}
