/*
 * Runs a three-level drill-down inside one activity. Each tap stores the region's name at the
 * current level. If that region has children and the level is below the last one, the list
 * switches to those children. Otherwise the chosen names are returned, and when the screen was
 * opened from the profile editor they are also saved to the static current user.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brirara.koudaifudao.RegionActivity;
import com.brirara.koudaifudao.UserEditActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 地区：省、市、区逐级选择；选完后写回资料（从资料编辑进来时）或带回结果
 */
public class RegionItemClickListener implements AdapterView.OnItemClickListener {
	RegionActivity activity;
	/**
	 * The slots hold province, city and district; any slot not reached stays an empty string.
	 */
	String[] chosen = new String[] { "", "", "" };

	public RegionItemClickListener(RegionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Region region = activity.currentRegions.get(position);
		if (activity.level < chosen.length) {
			chosen[activity.level] = region.name;
		}
		// The code is parsed as an int, so it must be numeric.
		ArrayList<Region> children = activity.getChildRegions(Integer.parseInt(region.code));
		// A province with no children ends at level 0. That returns its name with City and
		// District empty.
		if (!children.isEmpty() && activity.level < chosen.length - 1) {
			activity.level++;
			activity.currentRegions = children;
			activity.regionAdapter.setRegions(children);
			return;
		}
		if (activity.fromUserEdit && UserEditActivity.currentUser != null) {
			UserEditActivity.currentUser.Province = chosen[0];
			UserEditActivity.currentUser.City = chosen[1];
			UserEditActivity.currentUser.District = chosen[2];
			try {
				MyAppLication.userDao.update(UserEditActivity.currentUser);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		Intent data = new Intent();
		data.putExtra("Province", chosen[0]);
		data.putExtra("City", chosen[1]);
		data.putExtra("District", chosen[2]);
		activity.setResult(RegionActivity.RESULT_OK, data);
		activity.finish();
	}
}
