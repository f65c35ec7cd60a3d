/*
 * Global mutable state: a list of activities and the photo selection limit, nine by default.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧相册选图打开的页面，选完一起关闭；最多选几张
 */
public class AppActivities {
	public static List<Activity> activities = new ArrayList<Activity>();
	public static int maxSelectCount = 9;
}
