/*
 * Wraps one AsyncImageLoader and forwards cache settings, downloads and memory lookups to it.
 * getInstance lazily builds a shared instance rooted at /sdcard/. The public constructor lets
 * callers build separate wrappers, each with its own loader and directory.
 */
package com.wellador.cyvideo.networker;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.wellador.cyvideo.cache.AsyncImageLoader;

public class imageLoaderModel
{
	private static imageLoaderModel mInstance;
	private AsyncImageLoader loader;

	public static imageLoaderModel getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new imageLoaderModel("/sdcard/");
		}
		return mInstance;
	}

	public imageLoaderModel(String dir)
	{
		loader = new AsyncImageLoader(dir);
	}

	/**
	 * 是否将缓存写入文件
	 * 
	 * @param isCache
	 */
	public void setCache2File(boolean isCache)
	{
		loader.setCache2File(isCache);
	}

	/**
	 * 图片cache目录
	 * 
	 * @param dir
	 */
	public void setCachedDir(String dir)
	{
		loader.setCachedDir(dir);
	}

	/**
	 * 下载图片
	 * 
	 * @param imageUrl
	 *            图片地址
	 * @param cache
	 *            是否缓存
	 * @param callback
	 *            回调
	 */
	public void downloadImage(String imageUrl, boolean cache, AsyncImageLoader.ImageCallback callback)
	{
		loader.downloadImage(imageUrl, cache, callback);
	}

	/**
	 * 直接下载图片给予默认图片
	 * 
	 * @param imageUrl
	 * @param imageView
	 * @param resource
	 */
	public void downloadImage(String imageUrl, final ImageView imageView, final int resource)
	{
		// Always asks the loader to cache. It falls back to the given drawable resource when the
		// callback brings a null bitmap.
		loader.downloadImage(imageUrl, true, new AsyncImageLoader.ImageCallback()
		{

			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl)
			{
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
				else
					imageView.setImageResource(resource);
			}

		});
	}
	/**
	 * 从cache（即memory）中获得图片
	 * 
	 * @param gifturl    图片url,内存中的cache的key
	 * @return            内存中的图片
	 */
	public Bitmap getImageFromMemory(String gifturl)
	{
		return loader.getImageFromMemory(gifturl);
	}
}
