package gestureApplication;

import android.app.Activity;
import android.app.Application;

import com.brirara.koudaifudao.utils.SingletonDB;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

public class MyAppLication extends Application {

	private List<Activity> activities = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// SingletonDB 读取当前用户前必须先有 context
		SingletonDB.setContext(this);
		initialize();
	}

	/**
	 * 图片加载器只初始化一次
	 */
	public void initialize() {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
