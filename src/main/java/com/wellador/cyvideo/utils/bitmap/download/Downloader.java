package com.wellador.cyvideo.utils.bitmap.download;

public interface Downloader {

	/**
	 * @param urlString
	 * @return bytes
	 */
	public byte[] download(String urlString);

}
