/*
 * Handles the publish button. It stores the trimmed text, refuses a post with neither text nor
 * images, and otherwise submits the text at once or starts a chain of uploads, one image at a
 * time.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import chat.activity.ShareActivity;

import com.brirara.koudaifudao.utils.ImageItem;

import java.util.ArrayList;

/**
 * 分享页“发表”：先逐张上传图片，没有图片就直接提交文字
 */
public class ShareSendClickListener implements View.OnClickListener {
	ShareActivity activity;

	public ShareSendClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.content = ShareActivity.getContentEdit(activity).getText().toString().trim();
		// Text may be empty when images are chosen; only both empty is rejected.
		if (activity.content.length() == 0 && SelectedImages.items.isEmpty()) {
			Toast.makeText(activity, "请输入分享内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// Cleared so urls from an earlier attempt are not sent with this post.
		ShareActivity.imagePaths.clear();
		if (SelectedImages.items.isEmpty()) {
			// An empty string stands for "no images" in the submit call.
			ShareActivity.submitContentOf(activity, activity.content, "");
			return;
		}
		// A copy of the paths is taken, so removing from the queue leaves the selection untouched.
		activity.pendingUploads = new ArrayList<String>();
		for (ImageItem item : SelectedImages.items) {
			activity.pendingUploads.add(item.imagePath);
		}
		activity.progressDialog.show();
		// The first path is removed before uploading; each finished upload takes the next one from
		// ShareUploadPostExecute.
		ShareActivity.startUploadOf(activity, activity.pendingUploads.remove(0));
	}
}
