/*
 * snapshot and save share the activity's canvas and boardBitmap, so each snapshot overwrites the
 * previous image; save calls snapshot and names the file by the current time in milliseconds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.brirara.koudaifudao.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 板书画到 boardBitmap 上, 存为 /koudai/<时间>.jpg
 */
public class BoardSaver {
	private MainActivity activity;

	public BoardSaver(MainActivity activity) {
		this.activity = activity;
	}

	public Bitmap snapshot() {
		// Layers are drawn in order: white fill, then the screen view, then the gesture strokes,
		// so strokes stay visible above the background.
		activity.canvas.drawColor(Color.WHITE);
		activity.screenView.draw(activity.canvas);
		activity.canvas.drawBitmap(MainActivity.gestureView.getBitmap(), 0, 0, null);
		return activity.boardBitmap;
	}

	// Returns the path without ".jpg", or null when the file can't be written.
	public String save() {
		String path = Environment.getExternalStorageDirectory().getPath() + "/koudai/" + System.currentTimeMillis();
		try {
			FileOutputStream fos = new FileOutputStream(new File(path + ".jpg"));
			// JPEG quality 90 on a 0 to 100 scale.
			snapshot().compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			return path;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
