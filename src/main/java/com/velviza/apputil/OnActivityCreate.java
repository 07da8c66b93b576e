package com.velviza.apputil;

/**
 * Told by an activity's view page when the object's data was saved or needs a refresh.
 */
public interface OnActivityCreate {
    public void objectDataModified(boolean isDataSaved, boolean isRefresh);
}
