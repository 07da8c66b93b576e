/*
 * Runs the pick in two steps. onCreate opens a chooser only on a fresh start, built from the three
 * extras that MultimediaPicker sets. onActivityResult then gathers the returned URIs, turns each
 * into a file through FileFromUri and ends the activity with the Image list. Because the chooser
 * opens only when there is no saved state, a recreated activity waits for the pending result
 * instead of opening a second chooser.
 */
package com.bradavo.enterprises.multimediapicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bradavo.enterprises.multimediapicker.model.Image;
import com.bradavo.enterprises.multimediapicker.utils.FileFromUri;

import java.io.File;
import java.util.ArrayList;

/**
 * Screenless activity behind {@link MultimediaPicker}: opens the system picker, copies each picked
 * item into the app's cache folder (so it can be read as a file) and returns the list under
 * "selectedImages".
 */
public class MultimediaPickerActivity extends Activity {
    /**
     * These extra keys are read here and written by MultimediaPicker.start, so both sides must use
     * the same strings.
     */
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MULTI_SELECT = "multiSelect";
    static final String EXTRA_ONLY_IMAGES = "onlyImages";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is present only after the activity was recreated, for example on rotation,
        // when the chooser is already open.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // A missing extra defaults to true, which means images only.
            if (getIntent().getBooleanExtra(EXTRA_ONLY_IMAGES, true)) {
                pick.setType("image/*");
            } else {
                // A single MIME type cannot name two families, so the type is the wildcard and
                // EXTRA_MIME_TYPES narrows it to images and videos.
                pick.setType("*/*");
                pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTI_SELECT, false));
            startActivityForResult(Intent.createChooser(pick, getIntent().getStringExtra(EXTRA_TITLE)), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a cancelled pick and an answer without data end with RESULT_CANCELED, and no list
        // is returned.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        // Multiple picks arrive as ClipData and a single pick may arrive only as getData, so
        // ClipData is checked first and the two are never both added.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        FileFromUri fileFromUri = new FileFromUri(this, false);
        ArrayList<Image> images = new ArrayList<>();
        for (Uri uri : uris) {
            // Each URI becomes a file, and the Image keeps both the file's absolute path and the
            // original URI string.
            File file = fileFromUri.getFile(uri, this);
            images.add(new Image(file.getAbsolutePath(), uri.toString()));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", images));
        finish();
    }
}
