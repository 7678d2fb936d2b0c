/*
 * Puts images on views through one shared AsyncImageLoader. A memory hit shows at once; otherwise
 * the loading bitmap shows while the loader fetches the image from the network or from the APK's
 * assets and calls back. getInstance builds the single instance, and create only points that
 * instance's file cache at a folder. The requested map ties each view to its latest uri, so late
 * callbacks for older uris are dropped. ViewDisplayer does the drawing, rounding a circular image
 * unless the view is a CircleImageView.
 */
package com.wellador.cyvideo.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.wellador.cyvideo.cache.AsyncImageLoader;
import com.wellador.cyvideo.utils.bitmap.core.BitmapDisplayConfig;
import com.wellador.cyvideo.utils.bitmap.display.Displayer;
import com.wellador.cyvideo.utils.bitmap.download.Downloader;
import com.wellador.cyvideo.view.CircleImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows network ("http…") and asset ("assets://…") images on views through one
 * AsyncImageLoader, with its file cache in the directory given to create.
 */
public class MBitmapService {
	private static final String ASSETS = "assets://";
	private static MBitmapService instance;

	/**
	 * Application context, so the singleton keeps no Activity alive.
	 */
	private final Context context;
	private final AsyncImageLoader loader;
	private final Displayer displayer = new ViewDisplayer();
	// The last uri asked for each view, so a recycled view only shows its latest image.
	private final Map<View, String> requested = new WeakHashMap<View, String>();

	private MBitmapService(Context context) {
		this.context = context.getApplicationContext();
		// The Downloader picks the source for each uri; the first constructor argument is passed
		// as null.
		loader = new AsyncImageLoader(null, new Downloader() {
			@Override
			public byte[] download(String uri) {
				// Any uri without the asset prefix goes to HTTP, not just those starting with
				// "http".
				if (!uri.startsWith(ASSETS))
					return AsyncImageLoader.HTTP.download(uri);
				try {
					// Qualified so that it reads the field, the application context, rather than
					// the constructor parameter.
					return AsyncImageLoader.readAll(MBitmapService.this.context.getAssets().open(
							uri.substring(ASSETS.length())));
				} catch (IOException e) {
					// A missing or unreadable asset returns null rather than throwing the
					// IOException.
					return null;
				}
			}
		});
		// File caching is on from the start; create sets the folder later.
		loader.setCache2File(true);
	}

	/**
	 * synchronized, so two first calls at once still build one instance; only the first caller's
	 * context is kept, and later ones are ignored.
	 */
	public static synchronized MBitmapService getInstance(Context context) {
		if (instance == null)
			instance = new MBitmapService(context);
		return instance;
	}

	/**
	 * Static but acts on the instance passed in: it sets that loader's cache folder and returns
	 * the same instance, as in create(getInstance(ctx), ctx, path). context is unused.
	 */
	public static MBitmapService create(MBitmapService service, Context context, String diskCachePath) {
		service.loader.setCachedDir(diskCachePath);
		return service;
	}

	/**
	 * Default config, with no loading or fail bitmap and no rounding: an ImageView is cleared
	 * while loading and on failure, and other views keep their background.
	 */
	public void display(View view, String uri) {
		display(view, uri, new BitmapDisplayConfig());
	}

	/**
	 * The loading and fail bitmaps are shown as given, not rounded; only the loaded image is cut
	 * round.
	 */
	public void displayCirImage(ImageView view, String uri, Bitmap loadingBitmap, Bitmap loadFailBitmap) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingBitmap(loadingBitmap);
		config.setLoadFailBitmap(loadFailBitmap);
		config.setCircular(true);
		display(view, uri, config);
	}

	/** uri is "assets://path/in/assets". */
	public void displayLocalImage(ImageView view, String uri) {
		// Takes the same path as display; the asset prefix alone makes the Downloader read from
		// assets.
		display(view, uri, new BitmapDisplayConfig());
	}

	public void clearCache() {
		clearMemoryCache();
		clearDiskCache();
	}

	public void clearMemoryCache() {
		loader.clearMemoryCache();
	}

	public void clearDiskCache() {
		loader.clearDiskCache();
	}

	/**
	 * Records the view's uri before any early return, so a callback for an earlier uri cannot
	 * overwrite this result.
	 */
	private void display(final View view, String uri, final BitmapDisplayConfig config) {
		// A null or empty uri forgets the view's pending request, so a load still running for it
		// is ignored, and the fail bitmap shows at once.
		if (uri == null || uri.length() == 0) {
			requested.remove(view);
			displayer.loadFailDisplay(view, config.getLoadFailBitmap());
			return;
		}
		// Recorded before the memory check, so even a memory hit makes an older pending download
		// for this view be ignored.
		requested.put(view, uri);
		// A hit is shown synchronously, with no loading bitmap in between.
		Bitmap bitmap = loader.getImageFromMemory(uri);
		if (bitmap != null) {
			displayer.loadCompletedisplay(view, bitmap, config);
			return;
		}
		// loadFailDisplay doubles as "show this placeholder": it shows the bitmap, or clears an
		// ImageView when it is null.
		displayer.loadFailDisplay(view, config.getLoadingBitmap());
		loader.downloadImage(uri, true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				// A list row asks for A, then B; when A arrives, requested holds B, so A is
				// dropped. A null entry, after an empty uri, drops it as well.
				if (!imageUrl.equals(requested.get(view)))
					return;
				// A null bitmap means the load failed, and the fail bitmap replaces the loading
				// one.
				if (bitmap != null)
					displayer.loadCompletedisplay(view, bitmap, config);
				else
					displayer.loadFailDisplay(view, config.getLoadFailBitmap());
			}
		});
	}

	/**
	 * An ImageView gets the bitmap as its image, any other view as its background. A failure with
	 * no bitmap clears an ImageView and leaves other views as they are.
	 */
	private static class ViewDisplayer implements Displayer {
		@Override
		public void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config) {
			// A CircleImageView receives the square original, because it crops when it draws.
			if (config.isCircular() && !(imageView instanceof CircleImageView))
				bitmap = round(bitmap);
			show(imageView, bitmap);
		}

		@Override
		public void loadFailDisplay(View imageView, Bitmap bitmap) {
			if (bitmap != null || imageView instanceof ImageView)
				show(imageView, bitmap);
		}

		@SuppressWarnings("deprecation")
		private static void show(View view, Bitmap bitmap) {
			if (view instanceof ImageView && bitmap == null)
				((ImageView) view).setImageDrawable(null);
			else if (view instanceof ImageView)
				((ImageView) view).setImageBitmap(bitmap);
			else
				view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}

		/**
		 * Cuts the largest centred circle: d is the shorter side, and the shader shifts by half
		 * the overflow. For 200x120, d = 120 and the shift is (-40, 0), so columns 40 to 159 fill
		 * the circle.
		 */
		private static Bitmap round(Bitmap src) {
			int d = Math.min(src.getWidth(), src.getHeight());
			// ARGB_8888 keeps an alpha channel, so the corners outside the circle stay
			// transparent.
			Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
			BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Matrix m = new Matrix();
			m.setTranslate((d - src.getWidth()) / 2f, (d - src.getHeight()) / 2f);
			shader.setLocalMatrix(m);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(shader);
			new Canvas(out).drawCircle(d / 2f, d / 2f, d / 2f, paint);
			return out;
		}
	}
}
