package com.brirara.koudaifudao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brirara.koudaifudao.activity.AppStart;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app from its launcher under Robolectric, prints each
 * activity that opens and saves a picture of each screen under target/screens/. Three starts: a
 * first install, a later start with nobody signed in, and a start with a signed-in user
 * (-Dstart.phone / -Dstart.pwd, a seeded user by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Counts saved pictures across all three launches and becomes the two-digit prefix of each
	 * file name, so the third picture taken starts with 03.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		TestSupport.servers();
		launch("first-install");
		launch("no-user");
		// These defaults apply when the system properties are unset; signing in after two launches
		// means only the third launch runs with a signed-in user.
		TestSupport.signIn(System.getProperty("start.phone", "13800000001"), System.getProperty("start.pwd", "123456"));
		launch("signed-in");
	}

	private void launch(String name) throws Exception {
		System.out.println("== start: " + name);
		Activity activity = Robolectric.buildActivity(AppStart.class).setup().get();
		Application app = RuntimeEnvironment.getApplication();
		// Follows at most four screens per launch, the first plus up to three it leads to, so a
		// chain of redirects cannot loop forever.
		for (int step = 0; step < 4 && activity != null; step++) {
			System.out.println("opened " + activity.getClass().getName());
			save(activity, name);
			Intent next = null;
			// Waits up to 15 seconds of real time for the screen to start another activity. Each
			// round advances the main looper by 100 ms of simulated time so delayed posts fire,
			// and the short sleep gives network threads time to answer.
			long end = System.currentTimeMillis() + 15000;
			while (next == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
				next = shadowOf(app).getNextStartedActivity();
				Thread.sleep(10);
			}
			// The launch ends if nothing was started in time or the intent names no explicit
			// component.
			if (next == null || next.getComponent() == null) {
				break;
			}
			// Robolectric only records startActivity calls, so the recorded intent is turned into
			// a real activity here, keeping its extras.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
		}
	}

	private void save(Activity activity, String name) throws Exception {
		// Runs pending main-thread work first, so the picture shows the screen's latest state.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// A fixed 480×800 layout, independent of the emulated device, so every picture has the
		// same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// For example, the first picture of the first launch is named
		// 01-first-install-AppStart.png.
		File png = new File(dir, String.format("%02d-%s-%s.png", ++shot, name, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screen " + png.getPath());
	}
}
