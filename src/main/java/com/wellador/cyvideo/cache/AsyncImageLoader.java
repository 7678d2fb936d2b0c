/*
 * Gets a Bitmap for a URL through three tiers in turn: the LRU memory cache, an .img file named by
 * the MD5 of the URL, then the Downloader. Each success is written back into the earlier tiers
 * when caching is asked for. A fixed pool of three threads, shared by all instances, runs the
 * loads, and a main-looper Handler carries each result back. The cache directory and the
 * file-cache switch belong to each instance; the memory cache does not, so clearMemoryCache on any
 * loader empties it for all of them.
 */
package com.wellador.cyvideo.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.wellador.cyvideo.utils.bitmap.core.IMemoryCache;
import com.wellador.cyvideo.utils.bitmap.download.Downloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images on worker threads: memory first, then the file cache, then the Downloader. One
 * memory cache serves every loader of the process; callbacks run on the UI thread.
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	/** Fetches http(s) URLs. */
	public static final Downloader HTTP = new Downloader() {
		@Override
		public byte[] download(String urlString) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(urlString).openConnection();
				// Ten seconds are allowed to connect and twenty per read; a timeout surfaces as an
				// exception and so as null.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				// Any status other than 200, redirects included, yields null rather than an error
				// body.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				return readAll(conn.getInputStream());
			} catch (Exception e) {
				return null;
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}
	};

	private static final IMemoryCache memoryCache = new IMemoryCache() {
		private final LruCache<String, Bitmap> lru = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};

		public Bitmap get(String key) {
			return lru.get(key);
		}

		public void put(String key, Bitmap value) {
			lru.put(key, value);
		}

		public void remove(String key) {
			lru.remove(key);
		}

		public void evictAll() {
			lru.evictAll();
		}
	};

	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	private final Downloader downloader;
	private String cachedDir;
	private boolean cache2File;

	public AsyncImageLoader(String dir) {
		this(dir, HTTP);
	}

	public AsyncImageLoader(String dir, Downloader downloader) {
		this.cachedDir = dir;
		this.downloader = downloader;
	}

	public void setCache2File(boolean isCache) {
		cache2File = isCache;
	}

	public void setCachedDir(String dir) {
		cachedDir = dir;
	}

	public Bitmap getImageFromMemory(String imageUrl) {
		// LruCache rejects null keys, hence the null check before the lookup.
		return imageUrl == null ? null : memoryCache.get(imageUrl);
	}

	/**
	 * A bitmap already in memory is handed over at once when called on the UI thread; otherwise
	 * the callback is posted there once loading ends, with null when it failed.
	 */
	public void downloadImage(final String imageUrl, final boolean cache, final ImageCallback callback) {
		Bitmap bitmap = getImageFromMemory(imageUrl);
		// A memory hit off the UI thread still goes through the pool, so the callback always runs
		// on the UI thread; load then finds the bitmap in memory again.
		if (bitmap != null && Looper.myLooper() == Looper.getMainLooper()) {
			callback.onImageLoaded(bitmap, imageUrl);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(imageUrl, cache);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(loaded, imageUrl);
					}
				});
			}
		});
	}

	public void clearMemoryCache() {
		memoryCache.evictAll();
	}

	public void clearDiskCache() {
		// Only files ending in .img are removed, which matches the names load writes; other files
		// and subfolders in the directory stay.
		File[] files = cachedDir == null ? null : new File(cachedDir).listFiles();
		if (files != null)
			for (File f : files)
				if (f.isFile() && f.getName().endsWith(".img"))
					f.delete();
	}

	private Bitmap load(String imageUrl, boolean cache) {
		if (imageUrl == null || imageUrl.length() == 0)
			return null;
		Bitmap bitmap = memoryCache.get(imageUrl);
		if (bitmap != null)
			return bitmap;
		// Only network images go to the file cache.
		File file = cache2File && cachedDir != null && imageUrl.startsWith("http")
				? new File(cachedDir, md5(imageUrl) + ".img") : null;
		// With the file cache off, no directory set, or a non-http URL, file is null and the
		// lookup goes straight to the downloader.
		if (file != null && file.exists())
			bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			byte[] data = downloader.download(imageUrl);
			if (data == null)
				return null;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// The raw downloaded bytes, not a re-encoded bitmap, are written, and only when they
			// decoded. With cache false neither the file nor the memory cache is written, though
			// an existing file is still read.
			if (bitmap != null && cache && file != null)
				write(file, data);
		}
		if (bitmap != null && cache)
			memoryCache.put(imageUrl, bitmap);
		return bitmap;
	}

	public static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream; the loop also stops on a 0 result.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void write(File file, byte[] data) {
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// A failed write removes the partial file, so a later load does not decode a truncated
			// image.
			file.delete();
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			// Without MD5 or UTF-8 the file is named by the decimal hash code, which different
			// URLs can share.
			return String.valueOf(s.hashCode());
		}
	}
}
