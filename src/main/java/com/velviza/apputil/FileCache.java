package com.velviza.apputil;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * FileCache - keeps downloaded images as files in the application's cache directory, one file
 * per URL.
 */
public class FileCache {

	// Directory holding the cached files.
	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "Image Cache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * The cache file for the url, named after the URL-encoded url. The file may not exist yet.
	 */
	public File getFile(String url) {
		String filename = "";
		try {
			filename = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			MessageLogger.getLoggerInstance().log("FileCache", "getFile", e.getMessage());
		}
		return new File(cacheDir, filename);
	}

	/**
	 * Deletes every cached file.
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
