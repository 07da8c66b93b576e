package com.bradavo.enterprises.multimediapicker.utils;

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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Used to get file from Uri and save into cache directory
 */
public class FileFromUri {
    private File cacheDir;
    private Context context;
    private boolean isFromCaptureImage;

    public FileFromUri(Context context, boolean isFromCaptureImage) {
        this.context = context;
        this.isFromCaptureImage= isFromCaptureImage;
    }

    public File getFile(Uri uri, Context context) {
        cacheDir = new File(this.context.getFilesDir() + "/Cache File Directory");
        if (!cacheDir.exists())
            cacheDir.mkdir();

        Cursor returnCursor =
                context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        String name = "";
        if (returnCursor != null && (returnCursor.getCount() > 0)) {
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returnCursor.moveToFirst();
            name = baseName(returnCursor.getString(nameIndex));
        }
        if (returnCursor != null) {
            returnCursor.close();
        }
        // Without a display name (no row, e.g. a file Uri), the Uri's last segment names the copy
        if (name == null || name.isEmpty()) {
            name = baseName(uri.getLastPathSegment());
        }

        if (isFromCaptureImage) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss a", Locale.ENGLISH);
            name = "photo_" + dateFormat.format(Calendar.getInstance().getTime()) + ".jpg";
        }
        File file = new File(cacheDir, name);

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            fileOutputStream = new FileOutputStream(file);

            // A fixed buffer copies content of any size, one chunk at a time
            byte[] buffers = new byte[8192];
            int read;
            while ((read = inputStream.read(buffers)) != -1) {
                fileOutputStream.write(buffers, 0, read);
            }
            inputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            Log.e("Exception", String.valueOf(e.getMessage()));
            // A failed copy leaves the streams open; they are closed here.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception ignored) {
            }
            // The missing or partial copy is not kept, so it is not taken for the picked file.
            file.delete();
        }
        return file;
    }

    /**
     * Returns the cache directory file of the application
     *
     * @param url To be save in cache directory
     * @return Cache directory file
     */
    public File getFile(String url) {
        cacheDir = new File(context.getFilesDir() + "/Cache File Directory");
        if (!cacheDir.exists())
            cacheDir.mkdir();
        String filename = "";
        try {
            filename = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return new File(cacheDir, filename);
    }

    public void clear() {
        if (cacheDir != null) {
            // A directory is deleted only when empty, so its cached files go first
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files)
                    file.delete();
            }
            cacheDir.delete();
        }
    }

    private static String baseName(String name) {
        if (name == null)
            return null;
        String base = new File(name).getName();
        if (base.equals(".") || base.equals(".."))
            return "";
        return base;
    }

}
