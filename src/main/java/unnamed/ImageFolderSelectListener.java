/*
 * Callback from ImageFolderPopupWindow when a folder is chosen.
 */
package unnamed;

/**
 * 选图页：文件夹弹窗里点了一个文件夹
 */
public interface ImageFolderSelectListener {

	void onFolderSelected(ImageFolder2 folder);
}
