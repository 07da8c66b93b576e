package com.velviza.apputil;

import android.view.View;

/**
 * Told when the state field of an address is rebuilt, with the new view.
 */
public interface OnUpdateState {
    public void onUpdateState(View view);
}
