/*
 * Checks two image paths against real data. imageLoaderModel fetches over HTTP from a local
 * server, caches in memory and on disk, and falls back to a resource when the image is missing;
 * MBitmapService loads a level icon from the assets. Results reach the view through the main
 * thread, so await runs its looper until the view has a drawable.
 */
package com.wellador.cyvideo.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.wellador.cyvideo.config.LevelIconConfig;
import com.wellador.cyvideo.networker.imageLoaderModel;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
	private HttpServer server;

	@After
	public void stop() {
		// Stopped in @After so the port is released even when an assertion failed.
		if (server != null)
			server.stop(0);
	}

	/** Runs the UI thread until the view has an image or a resource, or 10 s have passed. */
	private static void await(ImageView view) throws InterruptedException {
		// 500 rounds of 20 ms give the 10 s limit; the looper is idled every round because the
		// drawable is set by posted work, and if it never arrives the assertions after the call
		// fail.
		for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void imageLoaderModelShowsDownloadedImageOrFallback() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A black 6 by 4 PNG; its width of 6 identifies the decoded bitmap later.
		ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] body = png.toByteArray();
		// Port 0 takes a free port, which is read back below to build the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/gift.png", ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		File dir = Files.createTempDirectory("img").toFile();
		imageLoaderModel model = new imageLoaderModel(dir.getPath());
		// With file caching on, one download leaves exactly one file in the temporary directory.
		model.setCache2File(true);

		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		model.downloadImage(base + "/gift.png", view, android.R.drawable.ic_delete);
		await(view);
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
		assertEquals(6, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		assertNotNull(model.getImageFromMemory(base + "/gift.png"));
		assertEquals(1, dir.listFiles().length);

		ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
		// No context serves this path, so the server answers 404 and the loader shows the fallback
		// resource instead.
		model.downloadImage(base + "/none.png", missing, android.R.drawable.ic_delete);
		await(missing);
		assertEquals(android.R.drawable.ic_delete, shadowOf(missing.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void levelIconsComeFromAssets() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		MBitmapService.getInstance(view.getContext()).displayLocalImage(view, LevelIconConfig.getRankIcon(0));
		await(view);
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
	}
}
