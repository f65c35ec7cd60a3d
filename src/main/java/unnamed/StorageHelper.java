package unnamed;

import com.brirara.koudaifudao.utils.SdCard;

import java.io.File;

/**
 * 本地图片目录（SD 卡下 koudai/image/）
 */
public class StorageHelper {
	private static StorageHelper instance;

	public static synchronized StorageHelper getInstance() {
		if (instance == null) {
			instance = new StorageHelper();
		}
		return instance;
	}

	public String getImageDir() {
		String sd = SdCard.getInstance().GetSdPath();
		File dir = new File(sd == null ? "/sdcard/" : sd, "koudai" + File.separator + "image");
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}
}
