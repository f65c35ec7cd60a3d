/*
 * Group of album images from one folder; ImageManager keeps count equal to imageList.size().
 */
package unnamed;

import com.brirara.koudaifudao.utils.ImageItem;

import java.util.List;

/**
 * 旧相册选图：一个文件夹的图片
 */
public class ImageFolder {
	public int count;
	public String folderName;
	public List<ImageItem> imageList;
}
