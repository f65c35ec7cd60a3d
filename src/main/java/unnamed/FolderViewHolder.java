/*
 * Plain holder for the five views of a folder cell, with no logic of its own.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 旧相册文件夹格子的控件
 */
public class FolderViewHolder {
	public ImageView backImage;
	public ImageView folderImage;
	public ImageView chooseBack;
	public TextView folderName;
	public TextView fileCount;
}
