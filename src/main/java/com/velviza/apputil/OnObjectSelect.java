package com.velviza.apputil;

import android.view.ViewGroup;

/**
 * Receives the object picked in a search-select or option screen: its id and name, where it was
 * picked from, and the page container it belongs to.
 */
public interface OnObjectSelect {
    public void onObjectSelect(String id, String name, String fromObject, String newObject,
                               boolean isEdited, String objectData, ViewGroup pageContainer);
}
