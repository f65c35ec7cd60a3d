/*
 * Data holder for one image folder on the picker screen.
 */
package unnamed;

/**
 * 选图页的一个图片文件夹：路径、第一张图、图片数
 */
public class ImageFolder2 {
	private String dir;
	private String firstImagePath;
	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getName() {
		// Returns the text after the last '/', for example "a/b/Camera" gives "Camera". A dir with
		// no slash is returned whole; dir must be set before this is called.
		return dir.substring(dir.lastIndexOf("/") + 1);
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
