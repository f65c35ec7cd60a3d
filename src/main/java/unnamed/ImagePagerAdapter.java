/*
 * Pages images in a ViewPager. Each page is a fragment that shows one path or URL through the
 * Universal Image Loader. A null list gives zero pages.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 大图浏览: 每页一张图, 本地路径或网址
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

	private List<String> paths;

	public ImagePagerAdapter(Context context, FragmentManager fm, List<String> paths) {
		super(fm);
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Fragment getItem(int position) {
		ImageFragment fragment = new ImageFragment();
		Bundle args = new Bundle();
		// The path travels in the fragment arguments, which are kept when the state adapter
		// recreates a page's fragment.
		args.putString("path", paths.get(position));
		fragment.setArguments(args);
		return fragment;
	}

	public static class ImageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ImageView imageView = new ImageView(getActivity());
			String path = getArguments().getString("path");
			if (path != null && !path.contains("://")) {
				path = "file://" + path;
			}
			ImageLoader.getInstance().displayImage(path, imageView);
			return imageView;
		}
	}
}
