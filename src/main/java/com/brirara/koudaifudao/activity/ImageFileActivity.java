/*
 * Lists the phone's images newest first, leaving out paths already in Bimp.drr, and lets the user
 * tick as many as there are places left. room is the limit minus what drr already holds, not
 * counting the add tile. Finishing inserts the ticked paths into Bimp.drr in the order they were
 * picked and returns RESULT_OK; back returns without changing drr. The adapter reads imagePaths
 * and selected directly, so each tap changes selected and then refreshes the grid and the counter.
 */
package com.brirara.koudaifudao.activity;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.utils.Bimp;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 从手机相册选图, 选中的路径放进 Bimp.drr. extra "flag": "2" 申诉(最多3张, 列表末尾是 "@" 添加格),
 * 其他 最多5张
 */
public class ImageFileActivity extends BaseActivity {

	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.image_grid)
	GridView image_grid;
	@BindView(click = true, id = R.id.finish_btn)
	Button finish_btn;

	private List<String> imagePaths = new ArrayList<String>();
	private List<String> selected = new ArrayList<String>();
	/**
	 * True in appeal mode (flag "2"), where drr may end with the "@" add tile.
	 */
	private boolean withAddTile;
	/**
	 * Places still free; it is zero or negative when drr is already full.
	 */
	private int room;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_image_file);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("相册");
		back.setImageResource(R.drawable.back_selector);
		withAddTile = "2".equals(getIntent().getStringExtra("flag"));
		int taken = Bimp.drr.size();
		// The add tile is not a picture, so it does not count against the limit: in appeal mode,
		// drr [a, b, @] leaves room 3 - 2 = 1.
		if (withAddTile && Bimp.drr.contains("@")) {
			taken--;
		}
		room = (withAddTile ? 3 : 5) - taken;
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Skipping paths already chosen keeps duplicates out of drr.
				if (path != null && !Bimp.drr.contains(path)) {
					imagePaths.add(path);
				}
			}
			cursor.close();
		}
		if (imagePaths.isEmpty()) {
			ViewInject.toast("相册中没有图片");
		}
		final ImageAdapter adapter = new ImageAdapter(this);
		image_grid.setAdapter(adapter);
		image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imagePaths.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < room) {
					selected.add(path);
				} else {
					// The toast states the total limit, not the places left.
					ViewInject.toast("最多选择" + (withAddTile ? 3 : 5) + "张图片");
				}
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		showCount();
	}

	private void showCount() {
		// A negative room is shown as 0.
		finish_btn.setText("完成(" + selected.size() + "/" + Math.max(room, 0) + ")");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.finish_btn:
			// 申诉的 "@" 添加格始终留在最后
			int at = withAddTile && Bimp.drr.contains("@") ? Bimp.drr.indexOf("@") : Bimp.drr.size();
			Bimp.drr.addAll(at, selected);
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_image_file, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image_file_img);
			ImageView check = (ImageView) convertView.findViewById(R.id.image_file_check);
			ImageLoader.getInstance().displayImage("file://" + imagePaths.get(position), image);
			// The check mark is set on every call, so a recycled cell never keeps another image's
			// state.
			check.setImageResource(selected.contains(imagePaths.get(position)) ? R.drawable.selectpay
					: R.drawable.nopay);
			return convertView;
		}
	}
}
