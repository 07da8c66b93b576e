package com.velviza.interfaces;

/**
 * Told when a hierarchy dialog closes with a selection or is cancelled.
 */
public interface OnDialogClosed {
    void onDialogClosed();

    void onDialogCancelled();
}
