/*
 * Receives one page of the old friend circle and appends it to the activity's list. The refresh
 * runnable is posted first so it runs even when the answer is empty. Page 1 also empties the list
 * and writes the raw JSON to a file in the app's folder for offline display.
 */
package unnamed;

import chat.activity.TestActivity;
import chat.entity.MyEntity;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 旧版朋友圈：一页动态到达，追加到列表；第一页另存一份，离线时显示
 */
public class LoadFriendCircleListener implements FriendCircleListener {
	TestActivity activity;
	int page;

	public LoadFriendCircleListener(TestActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onFriendCircleLoaded(MyEntity entity, String json) {
		activity.uiHandler.post(activity.refreshRunnable);
		if (entity == null || entity.getList() == null) {
			return;
		}
		// The total page count is parsed again from the raw JSON, and ListScrollListener compares
		// pageIndex against it.
		activity.pageTotal = new Gson().fromJson(json, FriendsCircleData.class).maxpage;
		activity.pageCount = entity.getList().size();
		if (page == 1) {
			activity.infoList.clear();
			File file = new File(PathHelper.getInstance().getRootPath() + "koudai/friend.xml");
			// The parent folder is created first, or the writer could not open the file.
			file.getParentFile().mkdirs();
			try {
				FileWriter writer = new FileWriter(file);
				writer.write(json);
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		activity.infoList.addAll(entity.getList());
		activity.adapter.notifyDataSetChanged();
	}
}
