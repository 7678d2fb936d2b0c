/*
 * Boots the app headlessly under Robolectric and reports what its launcher screen shows. NATIVE
 * graphics mode makes drawing produce real pixels, which the saved PNG depends on. Texts are
 * printed depth-first, skipping hidden subtrees.
 */
package com.wellador.cyvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric is the host. It creates the app's own Application (VideoApp) and the launcher activity named in
 * the manifest, runs the main looper a few seconds, saves the screen to target/screen-home.png and prints the visible texts.
 * Run with the servers: bash stubs/start.sh &amp;&amp; mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry; without one it is null and
		// the next line fails.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Loaded by name, so the test needs no compile-time reference to the activity; the cast is
		// unchecked.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and visible, so the view tree is attached
		// and laid out.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// 100 rounds of idling the main looper with 30 ms sleeps, about 3 s, so background threads
		// can finish and their posts to the main thread run.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the laid-out decor size; a zero width or height would make createBitmap
		// throw.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The target folder must already exist, since FileOutputStream creates no directories;
		// try-with-resources closes the file.
		try (FileOutputStream out = new FileOutputStream("target/screen-home.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(app.getClass().getSimpleName() + " / " + launcher.getSimpleName() + ", screen saved to target/screen-home.png");
		printTexts(root);
	}

	private static void printTexts(View view) {
		// isShown is false when this view or any ancestor is hidden, so a hidden subtree is
		// skipped whole.
		if (!view.isShown())
			return;
		// Buttons and EditTexts are TextViews too, so their labels and contents print as well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
