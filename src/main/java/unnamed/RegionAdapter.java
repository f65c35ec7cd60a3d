/*
 * Shows each Region's name in a stock one-line list row. setRegions swaps the backing list and
 * redraws, which lets a single list view step through levels.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirara.koudaifudao.RegionActivity;

import java.util.List;

/**
 * 地区列表
 */
public class RegionAdapter extends BaseAdapter {
	RegionActivity activity;
	List<Region> regions;

	public RegionAdapter(RegionActivity activity, List<Region> regions) {
		this.activity = activity;
		this.regions = regions;
	}

	public void setRegions(List<Region> regions) {
		this.regions = regions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return regions.size();
	}

	@Override
	public Object getItem(int position) {
		return regions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled one is given. The text is set every time,
		// because a reused row still shows an old name.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(regions.get(position).name);
		return convertView;
	}
}
