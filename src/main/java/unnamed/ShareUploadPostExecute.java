/*
 * Result step for one image upload. A url is added to imagePaths, and the next queued path is
 * uploaded until the queue is empty. The text is then submitted with all urls joined by commas. A
 * null result stops the chain and hides the progress dialog.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import chat.activity.ShareActivity;

import com.brirara.message.testchatactivity.https.task.PostExecute;

/**
 * 分享页：一张图传完后传下一张；全部传完再提交文字和图片地址(逗号分隔)
 */
public class ShareUploadPostExecute implements PostExecute {
	ShareActivity activity;
	public final String imagePath;

	public ShareUploadPostExecute(ShareActivity activity, String imagePath) {
		this.activity = activity;
		this.imagePath = imagePath;
	}

	@Override
	public void onPostExecute(Object result) {
		// Paths still queued are left in pendingUploads; a new publish tap builds a fresh queue.
		if (result == null) {
			activity.progressDialog.dismiss();
			Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ShareActivity.imagePaths.add((String) result);
		if (!activity.pendingUploads.isEmpty()) {
			ShareActivity.startUploadOf(activity, activity.pendingUploads.remove(0));
			return;
		}
		activity.progressDialog.dismiss();
		// Urls follow upload order, e.g. three uploads give "u1,u2,u3".
		ShareActivity.submitContentOf(activity, activity.content, TextUtils.join(",", ShareActivity.imagePaths));
	}
}
