/*
 * Opens the full-size viewer for a tapped image in a post. It copies every item of the grid's
 * adapter, in order, as a URL string and passes the tapped index so viewing starts there.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import chat.activity.ShowImageActivity;
import chat.adapter.TestAdapter;

import java.util.ArrayList;

/**
 * 旧版朋友圈：点图文动态里的一张图，从这张起看大图
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
	TestAdapter adapter;
	int position;

	public GridItemClickListener(TestAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		ArrayList<String> urls = new ArrayList<String>();
		// The URL list is read back from the grid's own adapter, so its items must be Strings.
		for (int i = 0; i < parent.getAdapter().getCount(); i++) {
			urls.add((String) parent.getAdapter().getItem(i));
		}
		Intent intent = new Intent(TestAdapter.getContext(adapter), ShowImageActivity.class);
		intent.putStringArrayListExtra("groups", urls);
		// index is the tapped cell's place in the grid, e.g. the third image gives 2, which is
		// also its place in urls.
		intent.putExtra("position", index);
		TestAdapter.getContext(adapter).startActivity(intent);
	}
}
