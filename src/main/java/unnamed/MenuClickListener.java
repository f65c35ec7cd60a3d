/*
 * Opens the system gallery to pick an image; the choice comes back to the activity's
 * onActivityResult with request code 2.
 */
package unnamed;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class MenuClickListener implements View.OnClickListener {
	private MainActivity activity;

	public MenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 2);
	}
}
