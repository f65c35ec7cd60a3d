/*
 * Supplies the two pages of the share image picker: page 0 lists the folders with their image
 * counts, and page 1 is a three-column grid of the chosen folder's images. Both pages use static
 * state on ShareSelectImageActivity: the folder paths, the folder-to-images map and the path list
 * that the grid adapter reads. Tapping a folder refills that path list, refreshes the pick adapter
 * and moves the pager to page 1. ViewPager's default offscreen limit builds page 1 next to page 0,
 * and that creates the pick adapter the folder tap refreshes.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import chat.activity.ShareSelectImageActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享选图的两页：0 文件夹列表，1 所选文件夹的图片
 */
public class FolderAdapter extends PagerAdapter {
	ShareSelectImageActivity activity;

	public FolderAdapter(ShareSelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Fixed at two; instantiateItem maps position 0 to the folder list and any other position
		// to the grid.
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is returned as its own key object, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = position == 0 ? folderList() : imageGrid();
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private View folderList() {
		final ArrayList<String> folders = ShareSelectImageActivity.getFolderPaths();
		ArrayList<String> names = new ArrayList<String>();
		for (String folder : folders) {
			// Each label is the folder's last path segment plus its image count; for example,
			// /sdcard/DCIM/Camera holding 12 images shows as Camera (12).
			names.add(new File(folder).getName() + " ("
					+ ((ArrayList<?>) ShareSelectImageActivity.getFolderImages().get(folder)).size() + ")");
		}
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The shared path list is emptied and refilled in place with the tapped folder's
				// images, and the pick adapter is then told to redraw before the pager shows the
				// grid.
				ArrayList<String> paths = ShareSelectImageActivity.getListPaths();
				paths.clear();
				// position indexes folders directly because names was built in the same loop
				// order.
				paths.addAll((ArrayList<String>) ShareSelectImageActivity.getFolderImages().get(folders.get(position)));
				ShareSelectImageActivity.getPickAdapter(activity).notifyDataSetChanged();
				ShareSelectImageActivity.viewPager.setCurrentItem(1);
				ShareSelectImageActivity.getChatBackView().setVisibility(View.VISIBLE);
			}
		});
		return list;
	}

	private View imageGrid() {
		GridView grid = new GridView(activity);
		grid.setNumColumns(3);
		// A new pick adapter and picker callback are created and stored statically each time this
		// page is built, so the folder tap refreshes the most recently built grid.
		ShareSelectImageActivity.setPickAdapter(activity, new ImagePickAdapter(activity));
		grid.setAdapter(ShareSelectImageActivity.getPickAdapter(activity));
		// The activity itself receives the grid's scroll events.
		grid.setOnScrollListener(activity);
		ShareSelectImageActivity.setPickerCallback(new PickerCallback(activity));
		grid.setOnItemClickListener(ShareSelectImageActivity.getPickerCallback());
		return grid;
	}
}
