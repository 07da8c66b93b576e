package com.velviza.apputil;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 
 * FileFromUri  - To get the file from the uri.
 * 			 
 */
public class FileFromUri {
	
	// Cache directory using store the files.
	private File cacheDir;
	
	// Directory for capture image.
	private File cacheDirForCaptureImage;
	
	// hold "Context" object.
	private Context context;
	
	// To get inform from where this file is requested.
	private boolean isFromCaptureImage;
	
	/**
	 * The flag decides whether getFile(Uri, Context) keeps the provider's display name or replaces
	 * it with a timestamped photo name.
	 */
	public FileFromUri(Context context, boolean isFromCaptureImage) {
		this.context = context;
		this.isFromCaptureImage = isFromCaptureImage;
	}
	
	/**
	 * Copies the content behind the uri into the private files directory and returns that file.
	 * The passed context is used for the provider queries and this.context for the directory. If
	 * the copy fails, the file is still returned, possibly empty or partial.
	 */
	public File getFile(Uri uri, Context context) {
		
		// Get the application private files directory.
		cacheDir = new File(this.context.getFilesDir()+"/Cache File Directory");
		if (!cacheDir.exists()) {
			
			// Make directory if it is not exist.
			cacheDir.mkdir();
		}
		Cursor returnCursor;
		try {
			
			// Query the display name and size of the content.
			returnCursor = context.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE }, null, null, null);
		} catch (Exception e) {
			// Retries with every column when the narrow projection throws. An exception from this
			// second query is not caught here.
			returnCursor = context.getContentResolver().query(uri, new String[] { "*" }, null, null, null);
			Log.e("Exception ", e.getMessage());
		}
		
		String name = null;
		String size = "0";
		// No row (e.g. a file Uri) leaves the name unset and the size unknown.
		if (returnCursor != null && returnCursor.moveToFirst()) {
			int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
			int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
			name = returnCursor.getString(nameIndex);
			size = Long.toString(returnCursor.getLong(sizeIndex));
		}
		if (returnCursor != null) {
			returnCursor.close();
		}
		// Without a display name, the Uri's last segment names the copy.
		if (name == null || name.isEmpty()) {
			name = uri.getLastPathSegment();
		}
		
		// Keep only the last path segment so the file stays inside the cache directory.
		if (name != null) {
			name = new File(name).getName();
		}
		
		// The timestamp only changes once a second, so two captures within the same second get the
		// same name, and the later copy replaces the earlier one.
		if(isFromCaptureImage) {
			String imageTimeStamp = new AppCommonUtil(this.context).getCurrentDate("yyyyMMdd_HH_mm_ss a");
			name = "photo"+"_"+imageTimeStamp+".jpg";
		}
		File file = new File(cacheDir, name);
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = context.getContentResolver().openInputStream(uri);
			outputStream = new FileOutputStream(file);
			int read = 0;
			// An unknown size is reported as 0; fall back to a fixed buffer then.
			// The buffer never grows beyond that fixed size; larger content is copied in chunks.
			long bufferSize = Long.parseLong(size);
			// A size of 300 gives a 300-byte buffer. A size of 0 or 5000 gives 1024.
			byte[] bytes = new byte[bufferSize > 0 && bufferSize < 1024 ? (int) bufferSize : 1024];
			while((read = inputStream.read(bytes)) != -1) {
				outputStream.write(bytes, 0, read);
			}
			inputStream.close();
			outputStream.close();
		} catch (Exception e) {
			Log.e("Exception ", e.getMessage());
		} finally {
			try { if (inputStream != null) inputStream.close(); } catch (Exception ignored) { }
			try { if (outputStream != null) outputStream.close(); } catch (Exception ignored) { }
		}

		return file;
	}

	public File getFile(String url) {
		
		//Encode the file name using 'URLEncoder'. 
		cacheDir = new File(this.context.getFilesDir()+"/Cache File Directory");
		if (!cacheDir.exists())
			cacheDir.mkdir();
		String filename = "";
		try {
			filename = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			MessageLogger.getLoggerInstance().log("File Cache", "getFile", e.getMessage());
		}
		return new File(cacheDir, filename);
	}

	/**
	 * File.delete removes a directory only when it is empty, so a directory that still holds files
	 * stays. Only directories set by earlier calls are touched.
	 */
	public void clear() {
		if(cacheDir != null){
			cacheDir.delete();
		}
		if(cacheDirForCaptureImage != null) {
			cacheDirForCaptureImage.delete();
		}
	}

	/*
	 * Get temp image file name with timestamp and format with jpg.
	 */
	public File getTemporaryImageFile() {
		// Returns a path without creating the file. mkdirs also creates any missing parent
		// directories.
		String imageTimeStamp = new AppCommonUtil(context).getCurrentDate("yyyyMMdd_HH_mm_ss a");
		String name = "photo"+"_"+imageTimeStamp+".jpg";
		cacheDirForCaptureImage = new File(context.getFilesDir()+"/captureImage");
		if(!cacheDirForCaptureImage.exists()) {
			cacheDirForCaptureImage.mkdirs();
		}
		return new File(cacheDirForCaptureImage,name);
	}
}
