/*
 * Popup listing image folders as "name (count)" labels. A tap reports the matching ImageFolder2 to
 * the registered listener.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirara.koudaifudao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图页的文件夹列表弹窗
 */
public class ImageFolderPopupWindow extends PopupWindow {
	private ImageFolderSelectListener folderSelectListener;

	public ImageFolderPopupWindow(int width, int height, final List<ImageFolder2> folders, View contentView) {
		// Focusable popup, so it takes touch and key input while it is shown.
		super(contentView, width, height, true);
		// A background drawable plus outside-touchable lets a touch outside the popup dismiss it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		List<String> names = new ArrayList<String>();
		for (ImageFolder2 folder : folders) {
			// Labels are built in the same order as folders, so a list position is also the index
			// into folders in the click handler.
			names.add(folder.getName() + " (" + folder.getCount() + ")");
		}
		ListView list = (ListView) contentView.findViewById(R.id.id_list_dir);
		list.setAdapter(new ArrayAdapter<String>(contentView.getContext(), android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Before a listener is set, taps on folders do nothing.
				if (folderSelectListener != null) {
					folderSelectListener.onFolderSelected(folders.get(position));
				}
			}
		});
	}

	public void setFolderSelectListener(ImageFolderSelectListener folderSelectListener) {
		this.folderSelectListener = folderSelectListener;
	}
}
