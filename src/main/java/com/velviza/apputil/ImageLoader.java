package com.velviza.apputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * Image Loader that used to load and show the image in the given ImageView.
 * 
 */
public class ImageLoader {

	//  Instance of {@link MemoryCache} to store and handle the bitmap in the memory.
	private MemoryCache memoryCache = new MemoryCache();
	
	// Instance of {@link FileCache} to store and handle the bitmap in the file system.
	private FileCache fileCache;
	private FileFromUri fileFromUri;
	/**
	 * Holds the latest url requested for each view. Weak keys let discarded views be collected,
	 * and it is synchronized because worker threads read it.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	
	private ExecutorService executorService;
	/**
	 * Posts to the looper of the constructing thread, so the loader should be built on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	private MessageLogger logger = MessageLogger.getLoggerInstance();
	/**
	 * Shared by all pending loads, so the last displayImage call chooses the placeholder for all
	 * of them.
	 */
	private int defaultImage;

	/**
	 * Creates the file caches and the thread pool used to load images.
	 * @param context
	 */
	public ImageLoader(Context context) {
		this.fileCache = new FileCache(context);
		this.fileFromUri = new FileFromUri(context, false);
		// At most five loads run at once; later ones wait in the queue.
		executorService = Executors.newFixedThreadPool(5);
	}

	/**
	 * Entry point to display the image in the given image view.
	 * @param url
	 * @param imageView
	 * @param defaultImageId
	 */
	public void displayImage(String url, ImageView imageView, int defaultImageId) {

		this.defaultImage = defaultImageId;

		// Recorded first so that any pending load of an older url for this view is dropped.
		imageViews.put(imageView, url);
		// Get the bitmap from image memory cache.
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			// If bitmap exist set in the image view.
			imageView.setImageBitmap(bitmap);
		} else if (url == null) {
			imageView.setImageResource(defaultImageId);
		} else {
			// Load the image in the background thread.
			queuePhoto(url, imageView);
			imageView.setImageResource(defaultImageId);
		}

	}

	/**
	 * Used to show the image in the given image view from the given file path.
	 * 
	 * @param filePath
	 *            - Path of the image file.
	 * @param imageView
	 *            - Image view that used to display the image.
	 */
	public void showImagesFromFileSystem(String filePath, ImageView imageView) {

		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Used to cache and display the image in the thread.
	 * 
	 * @param url
	 * @param imageView
	 */
	private void queuePhoto(String url, ImageView imageView) {

		ImageToLoad imageToLoad = new ImageToLoad(url, imageView);
		executorService.submit(new PhotosLoader(imageToLoad));
	}

	/**
	 * Used to get the bitmap from the file system or, if missing, from the web.
	 * 
	 * @param url
	 * @return
	 */
	private Bitmap getBitmap(String url) {

		File f = getFile(url);

		// from file cache
		Bitmap bitmap = decodeFile(f);
		if (bitmap != null) {
			return bitmap;
		}

		// from web
		HttpsURLConnection connection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			Bitmap bitmapFromWeb = null;
			// The cast means only https urls load. Any other url throws, and the catch below
			// returns null.
			connection = (HttpsURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			is = connection.getInputStream();

			fos = new FileOutputStream(f);
			copyStream(is, fos);
			fos.close();
			fos = null;
			connection.disconnect();
			bitmapFromWeb = decodeFile(f);
			return bitmapFromWeb;
		} catch (Throwable e) {
			Log.e("Throwable", e.getMessage());
			// Frees memory and cached files so that later loads can still succeed.
			if (e instanceof OutOfMemoryError) {
				memoryCache.clear();
				fileFromUri.clear();
			}
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
				f.delete();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Get the cache file for the url.
	 * 
	 * @param url
	 * @return
	 */
	private File getFile(String url) {
		try {
			// The stream is opened only to probe whether the FileCache file exists and can be
			// read.
			new FileInputStream(fileCache.getFile(url)).close();
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", e.getMessage());
			return fileFromUri.getFile(url);
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
		}
		
		return fileCache.getFile(url);
	}

	// decodes image and scales it to reduce memory consumption
	private Bitmap decodeFile(File f) {

		try {
			// I have used here width and height as 100.
			Bitmap bmp = null;
			final int requiredWidth = 100;
			final int requiredHeight = 100;
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			// This first pass reads only the dimensions and allocates no pixels.
			bmpFactoryOptions.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			bmp = BitmapFactory.decodeStream(fis, null, bmpFactoryOptions);
			fis.close();

			int check_width = bmpFactoryOptions.outWidth, check_height = bmpFactoryOptions.outHeight;
			int scale = 1;
			while (true) {
				// Each side stays at least 100. For 1000x800, the sides halve to 500x400, 250x200
				// and 125x100, then stop, giving scale 8.
				if (check_width / 2 < requiredWidth || check_height / 2 < requiredHeight) {
					break;
				}
				check_width /= 2;
				check_height /= 2;
				scale *= 2;
			}
			bmpFactoryOptions = new BitmapFactory.Options();
			bmpFactoryOptions.inSampleSize = scale;
			fis = new FileInputStream(f);
			bmp = BitmapFactory.decodeStream(fis, null, bmpFactoryOptions);
			fis.close();

			return bmp;
		} catch (IOException e) {
			logger.log("ImageLoader", "decodeFile", e.getMessage());
		}
		return null;
	}

	private int activeLoads;

	private synchronized void clearFileFromUriIfIdle() {
		// Only the calling load is running, so no other worker is using these files.
		if (activeLoads == 1) {
			fileFromUri.clear();
		}
	}

	private boolean imageViewReused(ImageToLoad photoToLoad) {

		String tag = imageViews.get(photoToLoad.imageView);
		if (tag == null || !tag.equals(photoToLoad.url)) {
			return true;
		}
		return false;

	}

	// Task for the queue
	private class ImageToLoad {

		private String url;
		private ImageView imageView;

		private ImageToLoad(String url, ImageView imageView) {

			this.url = url;
			this.imageView = imageView;
		}
	}

	private class PhotosLoader implements Runnable {

		ImageToLoad imageToLoad;

		PhotosLoader(ImageToLoad imageToLoad) {

			this.imageToLoad = imageToLoad;
		}

		@Override
		public void run() {

			synchronized (ImageLoader.this) {
				activeLoads++;
			}
			try {
				// Skips the network entirely when the view has already been rebound.
				if (imageViewReused(imageToLoad)) {
					return;
				}
				Bitmap bmp = getBitmap(imageToLoad.url);
				memoryCache.put(imageToLoad.url, bmp);
				// Checked again because the view may have been rebound during the download. The
				// bitmap is still cached for its url.
				if (imageViewReused(imageToLoad)) {
					return;
				}
				BitmapDisplayer bd = new BitmapDisplayer(bmp, imageToLoad);
				handler.post(bd);
				clearFileFromUriIfIdle();
			} catch (Throwable th) {
				clearFileFromUriIfIdle();
				Log.e("Throwable", th.getMessage());
			} finally {
				synchronized (ImageLoader.this) {
					activeLoads--;
				}
			}

		}
	}

	/**
	 * Display the bitmap in the image view.
	 * 
	 */
	private class BitmapDisplayer implements Runnable {

		Bitmap bitmap;
		ImageToLoad imageToLoad;

		BitmapDisplayer(Bitmap bitmap, ImageToLoad imageToLoad) {

			this.bitmap = bitmap;
			this.imageToLoad = imageToLoad;
		}

		@Override
		public void run() {

			// Checked once more on the UI thread, since the view can be rebound between the post
			// and this run.
			if (imageViewReused(imageToLoad)) {
				return;
			}
			if (bitmap != null) {
				imageToLoad.imageView.setImageBitmap(bitmap);
			} else {
				imageToLoad.imageView.setImageResource(defaultImage);
			}
		}
	}

	/**
	 * Clear the bitmap that stored in memory cache and file system cache.
	 */
	public void clearCache() {

		memoryCache.clear();
		fileCache.clear();
		fileFromUri.clear();
	}

	/**
	 * An IOException is logged and rethrown unchecked, so the caller discards the partial file.
	 */
	private void copyStream(InputStream is, OutputStream os) {

		final int bufferSize = 1024;
		try {
			byte[] bytes = new byte[bufferSize];
			for (;;) {
				int count = is.read(bytes, 0, bufferSize);
				if (count == -1) {
					break;
				}
				os.write(bytes, 0, count);
			}
		} catch (IOException e) {
			logger.log("ImageLoader", "copyStream", e.getMessage());
			throw new IllegalStateException(e);
		}
	}
}
