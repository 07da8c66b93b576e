package com.bradavo.enterprises.multimediapicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bradavo.enterprises.multimediapicker.model.Image;

import java.util.ArrayList;

/**
 * Starts {@link MultimediaPickerActivity}, which lets the user pick images (or images and videos)
 * from the device through the system picker and returns them as {@link Image}s under
 * "selectedImages" to the caller's onActivityResult.
 * <p>
 * Usage: {@code MultimediaPicker.create(activity).multi().setOnlyImages(true).start(requestCode)}.
 */
public class MultimediaPicker {
    private final Activity activity;
    private final Fragment fragment;
    private boolean folderMode;
    private String folderTitle;
    private String imageTitle;
    private boolean multiSelect;
    private boolean onlyImages;

    private MultimediaPicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static MultimediaPicker create(Activity activity) {
        return new MultimediaPicker(activity, null);
    }

    public static MultimediaPicker create(Fragment fragment) {
        return new MultimediaPicker(null, fragment);
    }

    /**
     * @param folderMode true titles the picker with the folder title, false with the image title
     */
    public MultimediaPicker folderMode(boolean folderMode) {
        this.folderMode = folderMode;
        return this;
    }

    public MultimediaPicker folderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
        return this;
    }

    public MultimediaPicker imageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
        return this;
    }

    /** One item may be picked. */
    public MultimediaPicker single() {
        multiSelect = false;
        return this;
    }

    /** Several items may be picked. */
    public MultimediaPicker multi() {
        multiSelect = true;
        return this;
    }

    /**
     * The picker offers no camera; pictures are taken through the app's own capture action.
     */
    public MultimediaPicker showCamera(boolean showCamera) {
        return this;
    }

    /**
     * Folder for camera pictures; unused, as the picker offers no camera.
     */
    public MultimediaPicker imageDirectory(String imageDirectory) {
        return this;
    }

    /**
     * Images picked before; the system picker starts without a selection, and only the new
     * picks are returned.
     */
    public MultimediaPicker origin(ArrayList<Image> images) {
        return this;
    }

    /** @param onlyImages true offers images only, false images and videos */
    public MultimediaPicker setOnlyImages(boolean onlyImages) {
        this.onlyImages = onlyImages;
        return this;
    }

    /**
     * Opens the picker; the result comes back under requestCode.
     */
    public void start(int requestCode) {
        Context context = activity != null ? activity : fragment.getContext();
        Intent intent = new Intent(context, MultimediaPickerActivity.class);
        intent.putExtra(MultimediaPickerActivity.EXTRA_TITLE, folderMode ? folderTitle : imageTitle);
        intent.putExtra(MultimediaPickerActivity.EXTRA_MULTI_SELECT, multiSelect);
        intent.putExtra(MultimediaPickerActivity.EXTRA_ONLY_IMAGES, onlyImages);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
