/*
 * Checks whether a file path can be opened and, when it cannot be found, copies the Uri's content
 * through FileFromUri into app storage and returns that copy's path instead; it also shows an
 * image file in an ImageView.
 */
package com.bradavo.enterprises.multimediapicker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Used to get and show images
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";
    /**
     * Return real image file path when the file is not valid
     */
    public static String getValidFilePath(Context context, FileFromUri fileFromUri, Uri uri, String filePath) {

        if (filePath != null) {
                try {
                    File file = new File(filePath);
                    // Opening and closing a stream is the test; only FileNotFoundException brings
                    // in the copy from the Uri.
                    FileInputStream in = new FileInputStream(file);
                    in.close();
                } catch (FileNotFoundException e) {
                    // If the copy fails, getFile deletes it but still returns its path.
                    File file = fileFromUri.getFile(uri, context);
                    if (file != null) {
                        filePath = file.getAbsolutePath();
                    }
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }
        return filePath;
    }


    public static void showImagesFromFileSystem(String filePath, ImageView imageView) {
        // A null bitmap, for an unreadable or non-image file, leaves the view's current image in
        // place.
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        if (bm != null)
            imageView.setImageBitmap(bm);
    }
}
