package com.velviza.apputil;

import android.view.View;

/**
 * Receives the button pressed in an alert dialog, with the tag and view the dialog was opened with.
 */
public interface OnAlertResponse {
    public void onAlertResponse(int whichButton, String tag, View view);
}
